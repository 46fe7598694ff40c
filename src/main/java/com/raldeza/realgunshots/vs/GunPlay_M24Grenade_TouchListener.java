/*
 * Turns touches into grenade state changes. In NormalMode a touch arms the grenade and randomizes
 * the pin flight; in ThreadMode a touch that starts on the ring drags it. The listener writes the
 * processor's shared state directly, and the next frame draws the result.
 */
package com.raldeza.realgunshots.vs;

import android.graphics.Rect;
import android.hardware.SensorListener;
import android.view.MotionEvent;
import android.view.View;

import com.raldeza.realgunshots.CacheManager;
import com.raldeza.realgunshotslib.DisplayManager;

public class GunPlay_M24Grenade_TouchListener implements SensorListener,
		View.OnTouchListener {
	private GunPlay_M24Grenade_Processor processor;
	
	public GunPlay_M24Grenade_TouchListener(GunPlay_M24Grenade_Processor p_processor)
	{
		processor = p_processor;
	}
	/**
	 * The sensor callbacks are empty; only touch input is handled.
	 */
	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean RetValue = true;
		GunPlay_M24Grenade_State state = this.processor.GetState();
		if (state != null) {
			boolean IsFirstDown = state.IsFirstDown(event);			
			state.DetectTapAction(event);
			if (state.getCache() != null
					&& state.getCache().GetCacheStatus() == CacheManager.Loaded) {

				// While state.cookie is positive, the event is reported as not handled.
				if (state.cookie > 0)
					return false;
				
				int touchY = (int) event.getY(); // 原始的y
				int touchX = (int) (event.getX());

				// GetRingRect is null in NormalMode, so a drag can only start after the grenade is
				// armed.
				if (IsFirstDown) {					
					Rect ringRect = processor.GetRingRect();					
					if (ringRect != null && ringRect.contains(touchX, touchY)) {
						state.firstDownPos.x = touchX;
						state.firstDownPos.y = touchY;
						state.isDragging = true;
						return RetValue;
					}
				}				

				// Any event in NormalMode that is not a ring grab arms the grenade. On a 1000 px
				// tall canvas, m_pinDesY falls between −1000 and 2000, and the spin between −9000
				// and 8999 degrees.
				if (state.Mode == GunPlay_M24Grenade_State.NormalMode)
				{						
					int height = DisplayManager.GetCanvasHeight();
					int maxDrop = 3;
					state.m_pinDesY = height / 2 + (int) ((state.rd.nextFloat() - 0.5F) * height * maxDrop);
					int max = 180*100;
					state.m_pinRotationDegree =  state.rd.nextInt(max) - max / 2;
					state.Mode = GunPlay_M24Grenade_State.ThreadMode;
					state.ThreadModeStartTime = System.currentTimeMillis();
					
					} 			
				else if (state.Mode != GunPlay_M24Grenade_State.ExplodeMode) {
					// On release the current drag is folded into the committed offsets, with the
					// committed X kept at 0 or above, and dragging stops before the update below.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						state.isDragging = false;
						state.ringPositionBeforeDraggingX += state.ringDragPositionX;
						if (state.ringPositionBeforeDraggingX < 0) {
							state.ringPositionBeforeDraggingX = 0;
						}
						state.ringDragPositionX = 0;

						state.ringPositionBeforeDraggingY += state.ringDragPositionY;
						state.ringDragPositionY = 0;
					}
					if (state.isDragging) {
						state.ringDragPositionX = touchX
								- state.firstDownPos.x;

						// X is clamped so the ring never sits left of its starting place; Y is not
						// clamped.
						if (state.ringDragPositionX
								+ state.ringPositionBeforeDraggingX < 0) {
							state.ringDragPositionX = state.ringPositionBeforeDraggingX * -1;
						}
						state.ringDragPositionY = touchY
								- state.firstDownPos.y;
					}

				}
			}

		}
		return RetValue;

	}
}
