package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.BaseModifier;

/**
 * Stand-in for AndEngine's DurationShapeModifier: not the real library. Runs for a fixed time; the
 * first update sets the start value and the last one lands exactly on the end value.
 */
public abstract class DurationShapeModifier extends BaseModifier<IShape> implements IShapeModifier {
	private final float mDuration;
	private float mSecondsElapsed;
	private boolean mStarted;

	public DurationShapeModifier(final float pDuration) {
		super(null);
		this.mDuration = pDuration;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed, final IShape pShape) {
		if (this.isFinished()) {
			return;
		}
		if (!this.mStarted) {
			this.mStarted = true;
			this.onSetValue(pShape, 0);
		}
		this.mSecondsElapsed = Math.min(this.mDuration, this.mSecondsElapsed + pSecondsElapsed);
		this.onSetValue(pShape, this.mDuration > 0 ? this.mSecondsElapsed / this.mDuration : 1);
		if (this.mSecondsElapsed >= this.mDuration) {
			this.onModifierFinished(pShape);
		}
	}

	@Override
	public void reset() {
		super.reset();
		this.mSecondsElapsed = 0;
		this.mStarted = false;
	}

	/**
	 * Sets the shape to the value at the given share (0 to 1) of the duration.
	 */
	protected abstract void onSetValue(final IShape pShape, final float pPercentageDone);
}
