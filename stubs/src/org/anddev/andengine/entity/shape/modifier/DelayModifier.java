package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

/**
 * Stand-in for AndEngine's DelayModifier: not the real library. Only waits.
 */
public class DelayModifier extends DurationShapeModifier {
	public DelayModifier(final float pDuration) {
		super(pDuration);
	}

	@Override
	protected void onSetValue(final IShape pShape, final float pPercentageDone) {
	}
}
