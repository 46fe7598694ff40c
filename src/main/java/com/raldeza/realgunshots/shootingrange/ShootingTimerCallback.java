/*
 * Forwards each timer tick to the range activity, calling its shoot, text, sensor update and
 * sniper random handlers in that order; ticks do nothing until SetRangeObject supplies the
 * activity.
 */
package com.raldeza.realgunshots.shootingrange;

import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;

public class ShootingTimerCallback implements ITimerCallback {
	private ShootingRangeActivity mRangeObject;

	public void SetRangeObject(ShootingRangeActivity obj) {
		mRangeObject = obj;
	}

	@Override
	public void onTimePassed(TimerHandler pTimerHandler) {
		if (mRangeObject != null) {
			mRangeObject.onShootTimePassed(pTimerHandler);
			mRangeObject.onTextTimePassed(pTimerHandler);
			mRangeObject.onUpdateSensorTimePassed(pTimerHandler);
			mRangeObject.onSniperRandomTimePassed(pTimerHandler);
		}
	}
}
