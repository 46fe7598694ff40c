/*
 * Subclasses AndEngine's BaseOnScreenControl to add scaling, click detection and a round knob
 * range. A press on the base stamps downTime; when the knob is released, the base class handles
 * the release first, then the time since that press decides whether the listener also gets
 * onControlClick. onUpdateControlKnob pulls the knob offset into a circle before the base class
 * moves the knob and reports values.
 */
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
	/**
	 * A press released within this many ms is a click.
	 */
	private static final long ClickTime = 200;

	/**
	 * Set only on ACTION_DOWN over the base, so a release is timed from the last press there.
	 */
	private long downTime;

	public interface IAnalogOnScreenControlListener extends IOnScreenControlListener {
		void onControlClick(ScalableAnalogOnScreenControl control);
	}

	public ScalableAnalogOnScreenControl(int x, int y, Camera camera, TextureRegion baseRegion,
			TextureRegion knobRegion, float timeBetweenUpdates, IAnalogOnScreenControlListener listener) {
		super(x, y, camera, baseRegion, knobRegion, timeBetweenUpdates, listener);
	}

	/**
	 * Resizes base and knob by scale, keeping the base's top-left corner, and centres the knob
	 * again so getControlKnob() reports where it is shown.
	 */
	public void SetScale(float scale) {
		getControlBase().setSize(getControlBase().getWidth() * scale, getControlBase().getHeight() * scale);
		getControlKnob().setSize(getControlKnob().getWidth() * scale, getControlKnob().getHeight() * scale);
		// Without this the knob keeps its old position, placed for the unscaled base.
		refreshControlKnobPosition();
	}

	@Override
	protected boolean onHandleControlBaseTouched(TouchEvent event, float localX, float localY) {
		if (event.getAction() == TouchEvent.ACTION_DOWN)
			downTime = System.currentTimeMillis();
		return super.onHandleControlBaseTouched(event, localX, localY);
	}

	@Override
	protected void onHandleControlKnobReleased() {
		super.onHandleControlKnobReleased();
		// Any release within 200 ms of the press counts, even after a quick drag; at 250 ms no
		// click is sent. The cast holds because the constructor only takes this listener type.
		if (System.currentTimeMillis() - downTime <= ClickTime)
			((IAnalogOnScreenControlListener) getOnScreenControlListener()).onControlClick(this);
	}

	/**
	 * Relative values run from -0.5 to 0.5; a point outside the circle is pulled back onto it.
	 */
	@Override
	protected void onUpdateControlKnob(float relativeX, float relativeY) {
		// Example: (0.5, 0.5) is about 0.707 from the centre, so both are scaled by about 0.707 to
		// about (0.354, 0.354).
		float distance = (float) Math.sqrt(relativeX * relativeX + relativeY * relativeY);
		if (distance > 0.5f) {
			relativeX *= 0.5f / distance;
			relativeY *= 0.5f / distance;
		}
		super.onUpdateControlKnob(relativeX, relativeY);
	}
}
