/*
 * Lets the user pick an image, crop it and open the shooting range with it as the target. On first
 * creation it starts a content picker as request 1. A successful pick starts CropImage as request
 * 2, which writes a fixed file on external storage. A successful crop starts ShootingRangeActivity
 * with that file's path. The weapon info from the launching intent is forwarded at each step
 * through ResourceManager.PassGunInfo.
 */
package com.raldeza.realgunshots;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.raldeza.realgunshots.shootingrange.ShootingRangeActivity;
import com.raldeza.realgunshotslib.GlobalObject;
import com.raldeza.realgunshotslib.cropimage.CropImage;

import java.io.File;

public class PicturePickerActivity extends Activity {
	public String localPath=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalObject.OnEveryActivityCreate(this);
		// A recreated activity still waits for the result of the picker or crop it opened.
		if (savedInstanceState == null)
			DisplayPicker();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		GlobalObject.OnEveryActivityResume(this);
	}

	/**
	 * Returns true when this activity should finish.
	 */
	private boolean DealActivityResult(int requestCode, int resultCode, Intent data)
	{
		boolean shouldFinish=true;

		// Any result other than OK, such as a cancelled picker or crop, leaves shouldFinish true,
		// so the activity closes.
		if (resultCode == Activity.RESULT_OK) {
			// The picked image's URI becomes the crop input. The crop is asked for a scaled 200 by
			// 300 output at the same 2:3 aspect, with face detection off.
			if (requestCode == 1) {
				Intent intent=new Intent(this,CropImage.class);
				intent.putExtra("com.raldeza.realgunshots.corpimage.image-input-path",data.getData().toString());
				File file = new File(Environment.getExternalStorageDirectory(), 
						"sampleuser.guns.selectedTarget.png");
				localPath=file.getPath();
				intent.putExtra("com.raldeza.realgunshots.corpimage.image-output-path",Uri.fromFile(file).toString());
				intent.putExtra("com.raldeza.realgunshots.corpimage.doFaceDetection",false);
				intent.putExtra("com.raldeza.realgunshots.corpimage.scale",true);
				intent.putExtra("com.raldeza.realgunshots.corpimage.aspectX",200);
				intent.putExtra("com.raldeza.realgunshots.corpimage.aspectY",300);
				intent.putExtra("com.raldeza.realgunshots.corpimage.outputX",200);
				intent.putExtra("com.raldeza.realgunshots.corpimage.outputY",300);
				ResourceManager.PassGunInfo(getIntent(), intent);
				startActivityForResult(intent, 2);	
				// Staying open is what lets this activity receive the crop result.
				shouldFinish= false;
			} else if (requestCode == 2){
				// After cropping, the URL and local URL extras both point at the cropped file, and
				// the target name is sent as null.
				Intent tintent=new Intent(this,ShootingRangeActivity.class);
				File file = new File(Environment.getExternalStorageDirectory(), 
						"sampleuser.guns.selectedTarget.png");
				localPath=file.getPath();
				tintent.putExtra("com.raldeza.realgunshots.Key_TargetName",(String)null);
				tintent.putExtra("com.raldeza.realgunshots.Key_TargetUrl",localPath);
				tintent.putExtra("com.raldeza.realgunshots.Key_TargetLocalUrl",localPath);
				ResourceManager.PassGunInfo(getIntent(), tintent);
				startActivity(tintent);
			}else{
				// An OK result with any other request code leaves the activity open.
				shouldFinish= false;
			}
		}
		
		return shouldFinish;		
	}

	@Override
	protected 
	void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(DealActivityResult(requestCode, resultCode,data ))
		{
			finish();			
		}
	}
	
	/**
	 * Called from onCreate, so the first creation of this activity opens the picker.
	 */
	public void DisplayPicker() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 1);
	}
}
