/*
 * Screen for choosing a gun from one series: it reads the series from the launching intent, starts
 * loading a fresh cache, and hands the shared state to a custom view that draws and handles
 * touches. The cache load is restarted on every resume, and drawing stops when the activity is
 * destroyed.
 */
package com.raldeza.realgunshots;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.raldeza.realgunshots.vs.GunChooseState;
import com.raldeza.realgunshots.vs.GunChooseView;
import com.raldeza.realgunshots.vs.GunChooseViewTouchListener;
import com.raldeza.realgunshotslib.AdUtils;
import com.raldeza.realgunshotslib.DisplayManager;
import com.raldeza.realgunshotslib.GlobalObject;

public class GunChooseActivity extends Activity {

	private GunChooseView view;
	private GunChooseState state = new GunChooseState();
	
	public void SetSeries(String series) {
		state.gunSeries = series;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Menu opens settings by borrowing the gun view for a context; the key still goes on to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			ActivityListener listener = new ActivityListener(SettingsActivity.class);
			listener.onClick(view);
		}
		return super.onKeyDown(keyCode, msg);

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GlobalObject.OnEveryActivityCreate(this);
		state.ReSetTextHeight();
		GlobalObject.GetGlobalObject();
		setContentView(R.layout.choose);
		
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras with this series key, since extras are read
		// without a null check.
		SetSeries(extras.getString("com.raldeza.realgunshots.Key_CurrentSeries"));

		state.setCache(new CacheManager());
		state.ASyncLoadCache();

		view = (GunChooseView) findViewById(R.id.baView);
		view.setState(state);
		view.setRenderer(view);
		
		ViewGroup.LayoutParams param = view.getLayoutParams();
		param.height = DisplayManager.GetCanvasHeight();
		view.setLayoutParams(param);
		view.setOnTouchListener(new GunChooseViewTouchListener(view));
		AdUtils.LoadBravoTraAds(this, this.findViewById(R.id.choose_adLayout));
	}

	@Override
	public void onResume() {
		super.onResume();		
		GlobalObject.OnEveryActivityResume(this);
		state.ASyncLoadCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		view.stopDrawing();
	}

}
