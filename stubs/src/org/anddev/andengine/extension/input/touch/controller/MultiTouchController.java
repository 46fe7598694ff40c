package org.anddev.andengine.extension.input.touch.controller;

import android.os.Build;
import android.view.MotionEvent;

import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.controller.ITouchController;

/**
 * Stand-in for the AndEngine MultiTouch extension's MultiTouchController: not the real library.
 * Makes one TouchEvent per pointer, each with the shared raw MotionEvent: a move for every pointer,
 * otherwise the acting pointer, with pointer down and up reported as down and up.
 */
public class MultiTouchController implements ITouchController {
	public MultiTouchController() throws MultiTouchException {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
			throw new MultiTouchException();
		}
	}

	@Override
	public boolean onHandleMotionEvent(final MotionEvent pMotionEvent, final ITouchEventCallback pTouchEventCallback) {
		final int action = pMotionEvent.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			boolean handled = false;
			for (int i = 0; i < pMotionEvent.getPointerCount(); i++) {
				handled |= this.onHandlePointer(pMotionEvent, i, TouchEvent.ACTION_MOVE, pTouchEventCallback);
			}
			return handled;
		}
		final int pointerAction;
		if (action == MotionEvent.ACTION_POINTER_DOWN) {
			pointerAction = TouchEvent.ACTION_DOWN;
		} else if (action == MotionEvent.ACTION_POINTER_UP) {
			pointerAction = TouchEvent.ACTION_UP;
		} else {
			pointerAction = action;
		}
		return this.onHandlePointer(pMotionEvent, pMotionEvent.getActionIndex(), pointerAction, pTouchEventCallback);
	}

	private boolean onHandlePointer(final MotionEvent pMotionEvent, final int pPointerIndex, final int pAction,
			final ITouchEventCallback pTouchEventCallback) {
		return pTouchEventCallback.onTouchEvent(TouchEvent.obtain(pMotionEvent.getX(pPointerIndex),
				pMotionEvent.getY(pPointerIndex), pAction, pMotionEvent.getPointerId(pPointerIndex), pMotionEvent));
	}
}
