package org.anddev.andengine.util.modifier;

/**
 * Stand-in for AndEngine's BaseModifier: not the real library. The finished flag, the
 * remove-when-finished flag (on by default) and the finish listener.
 */
public abstract class BaseModifier<T> implements IModifier<T> {
	private boolean mFinished;
	private boolean mRemoveWhenFinished = true;
	private final IModifierListener<T> mModifierListener;

	public BaseModifier(final IModifierListener<T> pModifierListener) {
		this.mModifierListener = pModifierListener;
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public boolean isRemoveWhenFinished() {
		return this.mRemoveWhenFinished;
	}

	@Override
	public void setRemoveWhenFinished(final boolean pRemoveWhenFinished) {
		this.mRemoveWhenFinished = pRemoveWhenFinished;
	}

	/**
	 * Marks the modifier finished and tells the listener.
	 */
	protected void onModifierFinished(final T pItem) {
		this.mFinished = true;
		if (this.mModifierListener != null) {
			this.mModifierListener.onModifierFinished(this, pItem);
		}
	}
}
