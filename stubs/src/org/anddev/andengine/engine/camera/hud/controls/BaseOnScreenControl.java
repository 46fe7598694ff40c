package org.anddev.andengine.engine.camera.hud.controls;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.MathUtils;

/**
 * Stand-in for AndEngine's BaseOnScreenControl: not the real library. A scene with a base and a
 * knob. A touch on the base moves the knob and sets the values (-1 to 1 from the base's left/top to
 * its right/bottom); releasing resets them to 0. The base is bound to the pointer that pressed it,
 * so it also gets that pointer's release off the base. The listener gets the values every period,
 * whether the control is visible or not.
 */
public abstract class BaseOnScreenControl extends Scene {
	private static final int INVALID_POINTER_ID = -1;

	private final Sprite mControlBase;
	private final Sprite mControlKnob;
	private final IOnScreenControlListener mOnScreenControlListener;
	private float mControlValueX;
	private float mControlValueY;
	private int mActivePointerID = INVALID_POINTER_ID;

	public BaseOnScreenControl(final int pX, final int pY, final Camera pCamera,
			final TextureRegion pControlBaseTextureRegion, final TextureRegion pControlKnobTextureRegion,
			final float pTimeBetweenUpdates, final IOnScreenControlListener pOnScreenControlListener) {
		// This control is a plain one-layer scene and the camera argument is ignored; AndEngine's
		// control is a HUD tied to that camera.
		super(1);
		this.mOnScreenControlListener = pOnScreenControlListener;

		this.mControlBase = new Sprite(pX, pY, pControlBaseTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				return BaseOnScreenControl.this.onBaseTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
		this.mControlKnob = new Sprite(0, 0, pControlKnobTextureRegion);
		this.refreshControlKnobPosition();

		this.registerUpdateHandler(new TimerHandler(pTimeBetweenUpdates, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				BaseOnScreenControl.this.mOnScreenControlListener.onControlChange(BaseOnScreenControl.this,
						BaseOnScreenControl.this.mControlValueX, BaseOnScreenControl.this.mControlValueY);
			}
		}));

		this.registerTouchArea(this.mControlBase);
		this.setTouchAreaBindingEnabled(true);

		this.getBottomLayer().addEntity(this.mControlBase);
		this.getBottomLayer().addEntity(this.mControlKnob);
	}

	public Sprite getControlBase() {
		return this.mControlBase;
	}

	public Sprite getControlKnob() {
		return this.mControlKnob;
	}

	public IOnScreenControlListener getOnScreenControlListener() {
		return this.mOnScreenControlListener;
	}

	/**
	 * Centres the knob on the base, offset by the values.
	 */
	public void refreshControlKnobPosition() {
		final float[] baseCenter = this.mControlBase.getSceneCenterCoordinates();
		final float x = baseCenter[0] + this.mControlBase.getWidthScaled() * 0.5f * this.mControlValueX;
		final float y = baseCenter[1] + this.mControlBase.getHeightScaled() * 0.5f * this.mControlValueY;
		this.mControlKnob.setPosition(x - this.mControlKnob.getWidth() * 0.5f, y - this.mControlKnob.getHeight() * 0.5f);
	}

	private boolean onBaseTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
			final float pTouchAreaLocalY) {
		final int pointerID = pSceneTouchEvent.getPointerID();
		if (this.mActivePointerID == INVALID_POINTER_ID && pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			this.mActivePointerID = pointerID;
		}
		if (pointerID == this.mActivePointerID) {
			if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP || pSceneTouchEvent.getAction() == TouchEvent.ACTION_CANCEL) {
				this.mActivePointerID = INVALID_POINTER_ID;
				this.onHandleControlKnobReleased();
			} else {
				this.onHandleControlBaseTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		}
		return true;
	}

	/**
	 * Moves the knob to the touched point, kept inside the base.
	 */
	protected boolean onHandleControlBaseTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
			final float pTouchAreaLocalY) {
		final float width = this.mControlBase.getWidth();
		final float height = this.mControlBase.getHeight();
		final float relativeX = MathUtils.bringToBounds(0, width, pTouchAreaLocalX) / width - 0.5f;
		final float relativeY = MathUtils.bringToBounds(0, height, pTouchAreaLocalY) / height - 0.5f;
		this.onUpdateControlKnob(relativeX, relativeY);
		return true;
	}

	protected void onHandleControlKnobReleased() {
		this.onUpdateControlKnob(0, 0);
	}

	/**
	 * Takes the knob's offset from the base centre, each -0.5 to 0.5.
	 */
	protected void onUpdateControlKnob(final float pRelativeX, final float pRelativeY) {
		this.mControlValueX = 2 * pRelativeX;
		this.mControlValueY = 2 * pRelativeY;
		this.refreshControlKnobPosition();
	}

	/**
	 * Gets the control's values every period.
	 */
	public static interface IOnScreenControlListener {
		public void onControlChange(final BaseOnScreenControl pBaseOnScreenControl, final float pValueX,
				final float pValueY);
	}
}
