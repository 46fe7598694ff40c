package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.BaseModifier;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Stand-in for AndEngine's SequenceShapeModifier: not the real library. Runs its modifiers one after
 * another. When step k finishes and another follows, the sub-sequence listener gets index k + 1;
 * after the last step the finish listener is told.
 */
public class SequenceShapeModifier extends BaseModifier<IShape> implements IShapeModifier {
	private final ISubSequenceShapeModifierListener mSubSequenceShapeModifierListener;
	private final IShapeModifier[] mShapeModifiers;
	private int mCurrentIndex;

	public SequenceShapeModifier(final IShapeModifierListener pShapeModifierListener,
			final ISubSequenceShapeModifierListener pSubSequenceShapeModifierListener,
			final IShapeModifier... pShapeModifiers) {
		super(pShapeModifierListener);
		this.mSubSequenceShapeModifierListener = pSubSequenceShapeModifierListener;
		this.mShapeModifiers = pShapeModifiers;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed, final IShape pShape) {
		final IShapeModifier current = this.mShapeModifiers[this.mCurrentIndex];
		current.onUpdate(pSecondsElapsed, pShape);
		if (current.isFinished()) {
			if (this.mCurrentIndex < this.mShapeModifiers.length - 1) {
				this.mCurrentIndex++;
				// This call has no null check, so a null sub-sequence listener throws here, unlike
				// AndEngine, which skips it.
				this.mSubSequenceShapeModifierListener.onSubSequenceFinished(current, pShape, this.mCurrentIndex);
			} else {
				this.onModifierFinished(pShape);
			}
		}
	}

	/**
	 * Told when a step finishes and another follows, with the index of the next step.
	 */
	public interface ISubSequenceShapeModifierListener {
		public void onSubSequenceFinished(final IModifier<IShape> pModifier, final IShape pItem, final int pIndex);
	}
}
