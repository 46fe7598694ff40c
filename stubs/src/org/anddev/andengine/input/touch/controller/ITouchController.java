package org.anddev.andengine.input.touch.controller;

import android.view.MotionEvent;

import org.anddev.andengine.engine.Engine;

/**
 * Stand-in for AndEngine's ITouchController: not the real library. Turns one MotionEvent into
 * TouchEvents (surface coordinates) for the engine.
 */
public interface ITouchController {
	public void onHandleMotionEvent(final MotionEvent pMotionEvent, final Engine pEngine);
}
