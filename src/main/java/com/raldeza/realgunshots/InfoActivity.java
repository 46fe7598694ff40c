/*
 * Shows the name, picture and description text for the GunInfo carried by the intent. The
 * description is read from assets/info/ under gunName.gunSeries, with slashes mapped to spaces as
 * in GunInfo.HasInfo. The back button just finishes the activity.
 */
package com.raldeza.realgunshots;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.raldeza.realgunshotslib.AdUtils;
import com.raldeza.realgunshotslib.GlobalObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class InfoActivity extends Activity {

	/**
	 * Any read error is swallowed. A missing file yields an empty string; otherwise the result
	 * holds the lines read so far, each ending in a newline.
	 */
	private String GetFileContent(String orig){
		String result="";
		try{
			String fileName=orig.replace('/', ' ').replace('\\', ' ');
			AssetManager am=this.getAssets();
			InputStream is=am.open("info/"+fileName);
			InputStreamReader isr=new InputStreamReader(is);
			BufferedReader br=new BufferedReader(isr);
			String line;
			while((line=br.readLine())!=null){
				result+=line+"\n";
			}
			is.close();
		}catch(Exception e){
			
		}
		return result;
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		GlobalObject.OnEveryActivityResume(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalObject.OnEveryActivityCreate(this);
		setContentView(R.layout.info);
		
		View backButton=this.findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}			
		});
		GunInfo gunInfo=ResourceManager.GetGunInfoFromIntent(this.getIntent());
		// The bitmap is decoded here so the image view gets a ready image, and it also receives
		// the GunInfo itself.
		gunInfo.LoadBmp();
		
		TextView title=(TextView)findViewById(R.id.infoTitle);
		title.setText(gunInfo.gunName);
		
		TextView text=(TextView)findViewById(R.id.infoContent);
		String content=GetFileContent(gunInfo.gunName+"."+gunInfo.gunSeries);
		
		SpannableString ss=new SpannableString(content);
        text.setText(ss);
        
		CustomImageView imgView=(CustomImageView)findViewById(R.id.gunImageView);
		imgView.setImageBitmap(gunInfo.bmp);
		imgView.SetGunInfo(gunInfo);
		AdUtils.LoadBravoTraAds(this, findViewById(R.id.info_adLayout));
	}
	
}
