/*
 * Runs the target-search dialog: a query box plus five thumbnail slots that mirror, by index, the
 * results held in the SearchProxy. setDisplay builds and shows it, and SearchListener starts each
 * search from the box or button. ClearResults, ShowLoadings and RefreshThumbnail move a slot from
 * hidden, to placeholder, to clickable thumbnail. Clicking a thumbnail shows a cancelable progress
 * dialog and starts a background download of that result's original. The download reports through
 * the shared handler, which is given the dialog and the chosen result first.
 */
package com.raldeza.realgunshots;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.raldeza.realgunshots.shootingrange.external.SearchHandler;
import com.raldeza.realgunshots.shootingrange.external.SearchProxy;
import com.raldeza.realgunshotslib.GlobalObject;
import com.raldeza.realgunshotslib.GlobalResourceManager;

import java.util.LinkedList;
import java.util.List;

public class SearchDialogActivity extends AlertDialog implements android.view.View.OnClickListener {

	/**
	 * Public because SearchListener copies this reference in its constructor, so it must be
	 * assigned before that listener is built.
	 */
	public EditText queryText;
	private Window window = null;
	private Button searchButton;
	public SearchProxy proxy=new SearchProxy();
	public List<ImageView> resultViews=new LinkedList<ImageView>();
	/**
	 * Shared by every thumbnail click, and each click overwrites its dialog and
	 * relatedSearchResult.
	 */
	public SearchHandler handler=new SearchHandler(this);
	
	public SearchDialogActivity(Context context) {
		super(context);
	}

	/**
	 * Slots are hidden, not removed, so slot i still lines up with result i on the next search.
	 */
	public void ClearResults(){
		if(resultViews!=null){
			for(ImageView im:resultViews){
				im.setVisibility(View.INVISIBLE);
			}
			proxy.CleanResults();
		}
	}
	/**
	 * With 3 results and five slots, the first three get the placeholder and become visible, and
	 * the loop breaks at the fourth; null slots are skipped without being counted.
	 */
	public void ShowLoadings(){
		if(resultViews!=null){
			int numberOfResults=proxy.Results.size();
			int CountOfLoaded=0;
			for(ImageView im:resultViews){
				if(im!=null){
					if(CountOfLoaded<numberOfResults){
						im.setImageResource(R.drawable.target_loading);
						im.setVisibility(View.VISIBLE);
						CountOfLoaded++;
					}
					else break;
				}
			}
		}
	}
	/**
	 * Bounded by the shorter of the two lists; a slot whose thumbnail is not cached yet keeps its
	 * placeholder and stays unclickable.
	 */
	public void RefreshThumbnail(){
		for(int i=0;i<proxy.Results.size()&&i<resultViews.size();i++){
			Bitmap bmp=proxy.Results.get(i).GetThumbnailCache();
			if(bmp!=null){
				resultViews.get(i).setImageBitmap(bmp);
				resultViews.get(i).setClickable(true);
			}
		}
	}
	public void setDisplay() {
		LayoutInflater factory = this.getLayoutInflater();
		View v = factory.inflate(R.layout.search, null);
		this.setView(v);
		// The order of these adds fixes the mapping from slot index to result index.
		resultViews.add((ImageView)v.findViewById(R.id.SearchResult0));
		resultViews.add((ImageView)v.findViewById(R.id.SearchResult1));
		resultViews.add((ImageView)v.findViewById(R.id.SearchResult2));
		resultViews.add((ImageView)v.findViewById(R.id.SearchResult3));
		resultViews.add((ImageView)v.findViewById(R.id.SearchResult4));
		for(ImageView im:resultViews){
			im.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			im.setAdjustViewBounds(true);
			im.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Finds which slot was tapped by comparing identity, giving the index into
					// proxy.Results.
					int id=-1;
					for(int i=0;i<resultViews.size();i++){
						if(v==resultViews.get(i)){
							id=i;
						}
					}
					if(id>=0){
						GlobalResourceManager.playSound(R.raw.click, 0);
						ProgressDialog dialog = new ProgressDialog(v.getContext());
						dialog.setMessage("Loading target ..."); 
						dialog.setIndeterminate(true);
						dialog.setCancelable(true); 
						// 201 tells the handler that the task was cancelled
						Message newMsg = Message.obtain(handler, 201);
						dialog.setCancelMessage(newMsg);
						dialog.show();
						handler.dialog=dialog;
						// Clears any earlier cancel flag on this result before its download is
						// started again.
						proxy.Results.get(id).isCancelled=false;
						handler.relatedSearchResult=proxy.Results.get(id);
						proxy.Results.get(id).DownloadOriginalInBackGround();
					}
				}
				
			});
			// Slots stay unclickable until RefreshThumbnail gives them a bitmap.
			im.setClickable(false);
		}


		searchButton=(Button) v.findViewById(R.id.SubmitButton);
		queryText=(EditText) v.findViewById(R.id.QueryText);
		queryText.setText(GlobalObject.GetLastQuery(this.getContext()));
		queryText.selectAll();
		// Must come after queryText is assigned, because SearchListener reads it once at
		// construction.
		SearchListener sl=new SearchListener(this);
		queryText.setOnEditorActionListener(sl);
		searchButton.setOnClickListener(sl);
		
		
		this.setProperty();
		this.show();
	}

	/**
	 * Makes the window 90% opaque and centered, and points the volume keys at the music stream.
	 */
	public void setProperty() {

		window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.alpha = 0.9f;
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
		this.setTitle("Search the target");
		this.setIcon(R.drawable.displayicon);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void onClick(View v) {

		this.dismiss();

	}

}
