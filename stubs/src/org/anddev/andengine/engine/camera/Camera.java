package org.anddev.andengine.engine.camera;

/**
 * Stand-in for AndEngine's Camera: not the real library. The part of the scene that is shown.
 */
public class Camera {
	private float mMinX;
	private float mMaxX;
	private float mMinY;
	private float mMaxY;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mMinX = pX;
		this.mMaxX = pX + pWidth;
		this.mMinY = pY;
		this.mMaxY = pY + pHeight;
	}

	public float getMinX() {
		return this.mMinX;
	}

	public float getMaxX() {
		return this.mMaxX;
	}

	public float getMinY() {
		return this.mMinY;
	}

	public float getMaxY() {
		return this.mMaxY;
	}

	public float getCenterX() {
		return (this.mMinX + this.mMaxX) * 0.5f;
	}

	public float getCenterY() {
		return (this.mMinY + this.mMaxY) * 0.5f;
	}

	public void setCenter(final float pCenterX, final float pCenterY) {
		final float dX = pCenterX - this.getCenterX();
		final float dY = pCenterY - this.getCenterY();
		this.mMinX += dX;
		this.mMaxX += dX;
		this.mMinY += dY;
		this.mMaxY += dY;
	}

	/**
	 * Maps a point on a surface of the given size to scene coordinates.
	 */
	public float[] convertSurfaceToSceneCoordinates(final float pX, final float pY, final float pSurfaceWidth,
			final float pSurfaceHeight) {
		return new float[] { this.getMinX() + pX / pSurfaceWidth * (this.getMaxX() - this.getMinX()),
				this.getMinY() + pY / pSurfaceHeight * (this.getMaxY() - this.getMinY()) };
	}

	/**
	 * Does nothing, whereas AndEngine's camera updates its HUD and any entity it follows here.
	 */
	public void onUpdate(final float pSecondsElapsed) {
	}
}
