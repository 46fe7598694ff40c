package org.anddev.andengine.engine.camera;

import org.anddev.andengine.util.MathUtils;

/**
 * Stand-in for AndEngine's SmoothCamera: not the real library. setCenter and setZoomFactor set
 * targets that each update approaches at most at the maximum speeds; setCenterDirect jumps.
 */
public class SmoothCamera extends ZoomCamera {
	private float mMaxVelocityX;
	private float mMaxVelocityY;
	private float mMaxZoomFactorChange;
	private float mTargetCenterX;
	private float mTargetCenterY;
	private float mTargetZoomFactor = 1.0f;

	public SmoothCamera(final float pX, final float pY, final float pWidth, final float pHeight,
			final float pMaxVelocityX, final float pMaxVelocityY, final float pMaxZoomFactorChange) {
		super(pX, pY, pWidth, pHeight);
		this.mMaxVelocityX = pMaxVelocityX;
		this.mMaxVelocityY = pMaxVelocityY;
		this.mMaxZoomFactorChange = pMaxZoomFactorChange;
		this.mTargetCenterX = this.getCenterX();
		this.mTargetCenterY = this.getCenterY();
	}

	public void setMaxVelocityX(final float pMaxVelocityX) {
		this.mMaxVelocityX = pMaxVelocityX;
	}

	public void setMaxVelocityY(final float pMaxVelocityY) {
		this.mMaxVelocityY = pMaxVelocityY;
	}

	public void setMaxZoomFactorChange(final float pMaxZoomFactorChange) {
		this.mMaxZoomFactorChange = pMaxZoomFactorChange;
	}

	@Override
	public void setCenter(final float pCenterX, final float pCenterY) {
		this.mTargetCenterX = pCenterX;
		this.mTargetCenterY = pCenterY;
	}

	public void setCenterDirect(final float pCenterX, final float pCenterY) {
		super.setCenter(pCenterX, pCenterY);
		this.mTargetCenterX = pCenterX;
		this.mTargetCenterY = pCenterY;
	}

	@Override
	public void setZoomFactor(final float pZoomFactor) {
		this.mTargetZoomFactor = pZoomFactor;
	}

	/**
	 * This update never calls the superclass update, unlike AndEngine's SmoothCamera, which runs
	 * Camera's own update first; so whatever the Camera this class extends does each frame is
	 * skipped here, and only the moves toward the target centre and zoom happen.
	 */
	@Override
	public void onUpdate(final float pSecondsElapsed) {
		super.setCenter(SmoothCamera.approach(this.getCenterX(), this.mTargetCenterX, this.mMaxVelocityX * pSecondsElapsed),
				SmoothCamera.approach(this.getCenterY(), this.mTargetCenterY, this.mMaxVelocityY * pSecondsElapsed));
		super.setZoomFactor(SmoothCamera.approach(this.getZoomFactor(), this.mTargetZoomFactor, this.mMaxZoomFactorChange
				* pSecondsElapsed));
	}

	private static float approach(final float pCurrent, final float pTarget, final float pMaxStep) {
		return pCurrent + MathUtils.bringToBounds(-pMaxStep, pMaxStep, pTarget - pCurrent);
	}
}
