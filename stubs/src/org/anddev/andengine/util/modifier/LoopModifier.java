package org.anddev.andengine.util.modifier;

/**
 * Stand-in for AndEngine's LoopModifier: not the real library. Runs the inner modifier the loop
 * count plus one times (-1: forever); after the last run it calls onLoopFinished with 0 loops left,
 * then the finish listener once.
 */
public class LoopModifier<T> extends BaseModifier<T> {
	public static final int LOOP_CONTINUOUS = -1;

	private final int mLoopCount;
	private final ILoopModifierListener<T> mLoopModifierListener;
	private final IModifier<T> mModifier;
	private int mLoopsRemaining;

	public LoopModifier(final IModifierListener<T> pModifierListener, final int pLoopCount,
			final ILoopModifierListener<T> pLoopModifierListener, final IModifier<T> pModifier) {
		super(pModifierListener);
		this.mLoopCount = pLoopCount;
		this.mLoopModifierListener = pLoopModifierListener;
		this.mModifier = pModifier;
		this.mLoopsRemaining = pLoopCount;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed, final T pItem) {
		if (this.isFinished()) {
			return;
		}
		this.mModifier.onUpdate(pSecondsElapsed, pItem);
		if (this.mModifier.isFinished()) {
			if (this.mLoopsRemaining != 0) {
				if (this.mLoopsRemaining > 0) {
					this.mLoopsRemaining--;
				}
				if (this.mLoopModifierListener != null) {
					this.mLoopModifierListener.onLoopFinished(this, this.mLoopsRemaining);
				}
				this.mModifier.reset();
			} else {
				if (this.mLoopModifierListener != null) {
					this.mLoopModifierListener.onLoopFinished(this, 0);
				}
				this.onModifierFinished(pItem);
			}
		}
	}

	@Override
	public void reset() {
		super.reset();
		this.mLoopsRemaining = this.mLoopCount;
		this.mModifier.reset();
	}

	/**
	 * Told after each run of the inner modifier.
	 */
	public static interface ILoopModifierListener<T> {
		public void onLoopFinished(final LoopModifier<T> pLoopModifier, final int pLoopsRemaining);
	}
}
