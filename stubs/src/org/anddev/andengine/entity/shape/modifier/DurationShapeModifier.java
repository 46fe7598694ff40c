package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.BaseModifier;

/**
 * Stand-in for AndEngine's DurationShapeModifier: not the real library. Runs for a fixed time; the
 * last update lands exactly on the end value.
 */
public abstract class DurationShapeModifier extends BaseModifier<IShape> implements IShapeModifier {
	private final float mDuration;
	private float mSecondsElapsed;

	public DurationShapeModifier(final float pDuration) {
		super(null);
		this.mDuration = pDuration;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed, final IShape pShape) {
		// Updates after finishing still set the end value, unlike AndEngine, whose finished
		// modifiers ignore updates.
		this.mSecondsElapsed = Math.min(this.mDuration, this.mSecondsElapsed + pSecondsElapsed);
		this.onSetValue(pShape, this.mSecondsElapsed / this.mDuration);
		if (this.mSecondsElapsed >= this.mDuration) {
			this.onModifierFinished(pShape);
		}
	}

	/**
	 * Sets the shape to the value at the given share (0 to 1) of the duration.
	 */
	protected abstract void onSetValue(final IShape pShape, final float pPercentageDone);
}
