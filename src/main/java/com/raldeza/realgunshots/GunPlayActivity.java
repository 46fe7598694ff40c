/*
 * Runs the shooting screen for the weapon passed in the intent. onCreate builds a processor for
 * that GunInfo and sets it in the GunPlayView, which also acts as its own renderer. It then
 * initialises the processor, sizes the view to the canvas height and installs the processor's
 * touch listener. That same listener object is registered for accelerometer updates in onResume
 * and removed in onStop, so it is cast to both listener types. Each onResume also asks the
 * processor to reload its cache.
 */
package com.raldeza.realgunshots;

import android.app.Activity;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.raldeza.realgunshots.vs.IProcessor;
import com.raldeza.realgunshots.vs.ProcessorCreator;
import com.raldeza.realgunshotslib.AdUtils;
import com.raldeza.realgunshotslib.DisplayManager;
import com.raldeza.realgunshotslib.GlobalObject;
import com.raldeza.realgunshotslib.GunPlayView;

public class GunPlayActivity extends Activity {
	private IProcessor processor;
	private GunPlayView view;
	private SensorManager sensorMgr;
	private Object listener=null;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg){
		// The menu key opens settings through an ActivityListener, then the event still goes on to
		// the default handling.
		if(keyCode==KeyEvent.KEYCODE_MENU)
		{
			ActivityListener listener=new ActivityListener(SettingsActivity.class);
			listener.onClick(view);
		}
		return super.onKeyDown(keyCode,msg);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalObject.OnEveryActivityCreate(this);
		setContentView(R.layout.play);
		GunInfo gunInfo = ResourceManager.GetGunInfoFromIntent(getIntent());
		processor = ProcessorCreator.CreateProcessor(gunInfo);
		view = (GunPlayView) findViewById(R.id.paView);
		view.SetProcessor(this.processor);
		view.setRenderer(view);
		// The refresh rate is read only after initialisation, and it becomes the view's frame
		// latency.
		processor.DoInitState(view, gunInfo);
		view.SetFrameLatency(processor.GetRefreshRate());
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = DisplayManager.GetCanvasHeight();
		view.setLayoutParams(params);
		
		// The processor's touch listener may also act as the sensor listener
		listener=processor.GetOnTouchListener();
		view.setOnTouchListener((View.OnTouchListener) listener);

		sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);

		AdUtils.LoadBravoTraAds(this, findViewById(R.id.play_adLayout));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		view.stopDrawing();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalObject.OnEveryActivityResume(this);
		processor.DoLoadCache();
		if(listener!=null){
			boolean accelSupported = sensorMgr.registerListener((SensorListener) listener,
					SensorManager.SENSOR_ACCELEROMETER,
					SensorManager.SENSOR_DELAY_GAME);

			if (!accelSupported) // no accelerometer on this device
				sensorMgr.unregisterListener((SensorListener) listener,
						SensorManager.SENSOR_ACCELEROMETER);
		}
	}

	@Override
	protected void onStop() {
		// Removing the listener here pairs with registering it in onResume, so it is registered
		// again each time the screen returns.
		if (listener != null) {
			sensorMgr.unregisterListener((SensorListener) listener);
		}
		super.onStop();
	}

}
