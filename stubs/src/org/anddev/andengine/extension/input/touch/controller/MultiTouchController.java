package org.anddev.andengine.extension.input.touch.controller;

import android.view.MotionEvent;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.controller.ITouchController;

/**
 * Stand-in for the AndEngine MultiTouch extension's MultiTouchController: not the real library.
 * Makes one TouchEvent per pointer, each with the shared raw MotionEvent: a move for every pointer,
 * otherwise the acting pointer, with pointer down and up reported as down and up.
 */
public class MultiTouchController implements ITouchController {
	public MultiTouchController() throws MultiTouchException {
	}

	@Override
	public void onHandleMotionEvent(final MotionEvent pMotionEvent, final Engine pEngine) {
		final int action = pMotionEvent.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			for (int i = 0; i < pMotionEvent.getPointerCount(); i++) {
				MultiTouchController.onHandlePointer(pMotionEvent, i, TouchEvent.ACTION_MOVE, pEngine);
			}
		} else {
			final int pointerAction = action == MotionEvent.ACTION_POINTER_DOWN ? TouchEvent.ACTION_DOWN
					: action == MotionEvent.ACTION_POINTER_UP ? TouchEvent.ACTION_UP : action;
			MultiTouchController.onHandlePointer(pMotionEvent, pMotionEvent.getActionIndex(), pointerAction, pEngine);
		}
	}

	private static void onHandlePointer(final MotionEvent pMotionEvent, final int pPointerIndex, final int pAction,
			final Engine pEngine) {
		pEngine.onTouchEvent(new TouchEvent(pMotionEvent.getX(pPointerIndex), pMotionEvent.getY(pPointerIndex), pAction,
				pMotionEvent.getPointerId(pPointerIndex), pMotionEvent));
	}
}
