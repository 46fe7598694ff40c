package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

/**
 * Stand-in for AndEngine's MoveModifier: not the real library. Moves the shape's top-left linearly.
 */
public class MoveModifier extends DurationShapeModifier {
	private final float mFromX;
	private final float mToX;
	private final float mFromY;
	private final float mToY;

	public MoveModifier(final float pDuration, final float pFromX, final float pToX, final float pFromY,
			final float pToY) {
		super(pDuration);
		this.mFromX = pFromX;
		this.mToX = pToX;
		this.mFromY = pFromY;
		this.mToY = pToY;
	}

	@Override
	protected void onSetValue(final IShape pShape, final float pPercentageDone) {
		pShape.setPosition(this.mFromX + (this.mToX - this.mFromX) * pPercentageDone, this.mFromY
				+ (this.mToY - this.mFromY) * pPercentageDone);
	}
}
