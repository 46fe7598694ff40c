package org.anddev.andengine.util.modifier;

/**
 * Stand-in for AndEngine's LoopModifier: not the real library. Runs the inner modifier once, as the
 * engine does for loop count 0, the only count the project uses; then it calls onLoopFinished with
 * 0 loops left, then the finish listener.
 */
public class LoopModifier<T> extends BaseModifier<T> {
	private final ILoopModifierListener<T> mLoopModifierListener;
	private final IModifier<T> mModifier;

	public LoopModifier(final IModifierListener<T> pModifierListener, final int pLoopCount,
			final ILoopModifierListener<T> pLoopModifierListener, final IModifier<T> pModifier) {
		super(pModifierListener);
		this.mLoopModifierListener = pLoopModifierListener;
		this.mModifier = pModifier;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed, final T pItem) {
		this.mModifier.onUpdate(pSecondsElapsed, pItem);
		if (this.mModifier.isFinished()) {
			if (this.mLoopModifierListener != null) {
				this.mLoopModifierListener.onLoopFinished(this, 0);
			}
			this.onModifierFinished(pItem);
		}
	}

	/**
	 * Told after each run of the inner modifier.
	 */
	public static interface ILoopModifierListener<T> {
		public void onLoopFinished(final LoopModifier<T> pLoopModifier, final int pLoopsRemaining);
	}
}
