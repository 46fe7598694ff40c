package com.raldeza.realgunshots.shootingrange.external;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.controls.BaseOnScreenControl;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Analog on-screen control whose base and knob can be resized. The knob stays inside a circle,
 * its values run from -1 to 1, and a short tap on the base is reported as a click.
 */
public class ScalableAnalogOnScreenControl extends BaseOnScreenControl {
	// ===========================================================
	// Constants
	// ===========================================================

	private static final long CLICK_MAXIMUM_MILLISECONDS = 200;

	// ===========================================================
	// Fields
	// ===========================================================

	private long mDownTime;

	// ===========================================================
	// Constructors
	// ===========================================================

	public ScalableAnalogOnScreenControl(final int pX, final int pY, final Camera pCamera,
			final TextureRegion pControlBaseTextureRegion, final TextureRegion pControlKnobTextureRegion,
			final float pTimeBetweenUpdates, final IAnalogOnScreenControlListener pAnalogOnScreenControlListener) {
		super(pX, pY, pCamera, pControlBaseTextureRegion, pControlKnobTextureRegion,
				pTimeBetweenUpdates, pAnalogOnScreenControlListener);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * Resizes base and knob by pScale, keeping the base's top-left corner, and centres the knob
	 * again so getControlKnob() reports where it is shown.
	 */
	public void SetScale(final float pScale) {
		this.getControlBase().setSize(this.getControlBase().getWidth() * pScale,
				this.getControlBase().getHeight() * pScale);
		this.getControlKnob().setSize(this.getControlKnob().getWidth() * pScale,
				this.getControlKnob().getHeight() * pScale);
		this.refreshControlKnobPosition();
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected boolean onHandleControlBaseTouched(final TouchEvent pSceneTouchEvent,
			final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			this.mDownTime = System.currentTimeMillis();
		}
		return super.onHandleControlBaseTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
	}

	/**
	 * A press released within the maximum time is a click.
	 */
	@Override
	protected void onHandleControlKnobReleased() {
		super.onHandleControlKnobReleased();
		if (System.currentTimeMillis() - this.mDownTime <= CLICK_MAXIMUM_MILLISECONDS) {
			((IAnalogOnScreenControlListener) this.getOnScreenControlListener()).onControlClick(this);
		}
		this.mDownTime = 0;
	}

	@Override
	protected void onUpdateControlKnob(final float pRelativeX, final float pRelativeY) {
		// Relative values run from -0.5 to 0.5; outside the circle they are pulled back onto it.
		if (pRelativeX * pRelativeX + pRelativeY * pRelativeY <= 0.25f) {
			super.onUpdateControlKnob(pRelativeX, pRelativeY);
		} else {
			final double angleRad = Math.atan2(pRelativeY, pRelativeX);
			super.onUpdateControlKnob((float) Math.cos(angleRad) * 0.5f, (float) Math.sin(angleRad) * 0.5f);
		}
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	public static interface IAnalogOnScreenControlListener extends IOnScreenControlListener {
		public void onControlClick(final ScalableAnalogOnScreenControl pAnalogOnScreenControl);
	}
}
