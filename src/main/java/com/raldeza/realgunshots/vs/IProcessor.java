/*
 * ProcessorCreator calls CanProcess to pick an implementation. The other methods set it up from
 * the view and gun, load its cache, draw each frame, give its input listener and give its refresh
 * rate.
 */
package com.raldeza.realgunshots.vs;

import android.graphics.Canvas;

import com.raldeza.realgunshots.GunInfo;
import com.raldeza.realgunshotslib.GunPlayView;

/**
 * One kind of play screen: its state, drawing and touch handling for the guns it accepts.
 */
public interface IProcessor {
	boolean CanProcess(GunInfo info);

	void DoInitState(GunPlayView view, GunInfo info);

	void DoLoadCache();

	void DoOnDraw(Canvas canvas);

	/**
	 * The touch listener, which is also the accelerometer listener. Object, because one processor
	 * declares it so.
	 */
	Object GetOnTouchListener();

	int GetRefreshRate();
}
