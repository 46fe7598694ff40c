package org.anddev.andengine.input.touch.controller;

import android.view.MotionEvent;

import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Stand-in for AndEngine's ITouchController: not the real library. Turns one MotionEvent into
 * TouchEvents (surface coordinates) for the callback.
 */
public interface ITouchController {
	public boolean onHandleMotionEvent(final MotionEvent pMotionEvent, final ITouchEventCallback pTouchEventCallback);

	/**
	 * Gets the TouchEvents the controller makes.
	 */
	public static interface ITouchEventCallback {
		public boolean onTouchEvent(final TouchEvent pSurfaceTouchEvent);
	}
}
