package org.anddev.andengine.entity.shape;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Stand-in for AndEngine's GLShape (with Shape and RectangularShape folded in): not the real library.
 * A rectangle at (x, y) with size, rotation about a centre, velocity, alpha and shape modifiers. It
 * draws nothing, so colour and blending are not kept. Each update adds velocity, then advances the
 * modifiers.
 */
public abstract class GLShape extends Entity implements IShape {
	private float mX;
	private float mY;
	private float mWidth;
	private float mHeight;
	private float mRotation;
	private float mRotationCenterX;
	private float mRotationCenterY;
	private float mVelocityX;
	private float mVelocityY;
	private float mAlpha = 1;
	private final ArrayList<IModifier<IShape>> mShapeModifiers = new ArrayList<IModifier<IShape>>();

	public GLShape(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mX = pX;
		this.mY = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mRotationCenterX = pWidth / 2;
		this.mRotationCenterY = pHeight / 2;
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	@Override
	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	@Override
	public float getWidth() {
		return this.mWidth;
	}

	@Override
	public float getHeight() {
		return this.mHeight;
	}

	public void setWidth(final float pWidth) {
		this.mWidth = pWidth;
	}

	public void setHeight(final float pHeight) {
		this.mHeight = pHeight;
	}

	public void setSize(final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	/**
	 * Nothing scales a shape, so this is the width.
	 */
	public float getWidthScaled() {
		return this.mWidth;
	}

	public float getHeightScaled() {
		return this.mHeight;
	}

	public void setVelocity(final float pVelocityX, final float pVelocityY) {
		this.mVelocityX = pVelocityX;
		this.mVelocityY = pVelocityY;
	}

	public void setVelocityY(final float pVelocityY) {
		this.mVelocityY = pVelocityY;
	}

	public float getRotation() {
		return this.mRotation;
	}

	@Override
	public void setRotation(final float pRotation) {
		this.mRotation = pRotation;
	}

	/**
	 * The pivot in the shape's own coordinates.
	 */
	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
		this.mRotationCenterX = pRotationCenterX;
		this.mRotationCenterY = pRotationCenterY;
	}

	public float getRotationCenterX() {
		return this.mRotationCenterX;
	}

	public float getRotationCenterY() {
		return this.mRotationCenterY;
	}

	public float getAlpha() {
		return this.mAlpha;
	}

	public void setAlpha(final float pAlpha) {
		this.mAlpha = pAlpha;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue) {
	}

	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
	}

	public void addShapeModifier(final IModifier<IShape> pShapeModifier) {
		this.mShapeModifiers.add(pShapeModifier);
	}

	public float[] getSceneCenterCoordinates() {
		return this.convertLocalToSceneCoordinates(this.mWidth / 2, this.mHeight / 2);
	}

	/**
	 * Undoes the move and the rotation about the rotation centre.
	 */
	@Override
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		return this.rotate(pX - this.mX, pY - this.mY, -this.mRotation, 0, 0);
	}

	@Override
	public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		return this.rotate(pX, pY, this.mRotation, this.mX, this.mY);
	}

	/**
	 * Turns a local point about the rotation centre by the degrees, then moves it by (dx, dy).
	 */
	private float[] rotate(final float pX, final float pY, final float pDegrees, final float pDX, final float pDY) {
		final float x = pX - this.mRotationCenterX;
		final float y = pY - this.mRotationCenterY;
		final double rad = MathUtils.degToRad(pDegrees);
		final float cos = (float) Math.cos(rad);
		final float sin = (float) Math.sin(rad);
		return new float[] { x * cos - y * sin + this.mRotationCenterX + pDX,
				x * sin + y * cos + this.mRotationCenterY + pDY };
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		final float[] local = this.convertSceneToLocalCoordinates(pX, pY);
		return local[0] >= 0 && local[0] <= this.mWidth && local[1] >= 0 && local[1] <= this.mHeight;
	}

	/**
	 * Compares the scene bounding boxes of both shapes' corners.
	 */
	public boolean collidesWith(final IShape pOtherShape) {
		// Turned shapes have boxes larger than themselves: a 10 by 10 square turned 45 degrees
		// gets a box about 14.1 wide. So two such shapes can count as colliding while apart,
		// whereas AndEngine tests the turned rectangles themselves.
		final float[] a = GLShape.getSceneBounds(this);
		final float[] b = GLShape.getSceneBounds(pOtherShape);
		return a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
	}

	private static float[] getSceneBounds(final IShape pShape) {
		final float[] bounds = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
		for (int corner = 0; corner < 4; corner++) {
			final float[] p = pShape.convertLocalToSceneCoordinates(corner % 2 == 0 ? 0 : pShape.getWidth(),
					corner < 2 ? 0 : pShape.getHeight());
			bounds[0] = Math.min(bounds[0], p[0]);
			bounds[1] = Math.min(bounds[1], p[1]);
			bounds[2] = Math.max(bounds[2], p[0]);
			bounds[3] = Math.max(bounds[3], p[1]);
		}
		return bounds;
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
			final float pTouchAreaLocalY) {
		return false;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		this.mX += this.mVelocityX * pSecondsElapsed;
		this.mY += this.mVelocityY * pSecondsElapsed;
		// Indexed, so a listener may add a modifier to this shape during the update.
		for (int i = 0; i < this.mShapeModifiers.size(); i++) {
			final IModifier<IShape> modifier = this.mShapeModifiers.get(i);
			modifier.onUpdate(pSecondsElapsed, this);
			if (modifier.isFinished() && modifier.isRemoveWhenFinished()) {
				this.mShapeModifiers.remove(i);
				i--;
			}
		}
	}
}
