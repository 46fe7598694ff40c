package org.anddev.andengine.engine.camera;

/**
 * Stand-in for AndEngine's ZoomCamera: not the real library. Zooming shrinks the shown part around
 * the centre.
 */
public class ZoomCamera extends Camera {
	private float mZoomFactor = 1.0f;

	public ZoomCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	public float getZoomFactor() {
		return this.mZoomFactor;
	}

	public void setZoomFactor(final float pZoomFactor) {
		this.mZoomFactor = pZoomFactor;
	}

	@Override
	public float getMinX() {
		return this.getCenterX() - (this.getCenterX() - super.getMinX()) / this.mZoomFactor;
	}

	@Override
	public float getMaxX() {
		return this.getCenterX() + (super.getMaxX() - this.getCenterX()) / this.mZoomFactor;
	}

	@Override
	public float getMinY() {
		return this.getCenterY() - (this.getCenterY() - super.getMinY()) / this.mZoomFactor;
	}

	@Override
	public float getMaxY() {
		return this.getCenterY() + (super.getMaxY() - this.getCenterY()) / this.mZoomFactor;
	}
}
