package org.anddev.andengine.util.modifier;

/**
 * Stand-in for AndEngine's IModifier: not the real library. Changes an item over time; the item's
 * update advances it.
 */
public interface IModifier<T> {
	public void onUpdate(final float pSecondsElapsed, final T pItem);

	public boolean isFinished();

	public boolean isRemoveWhenFinished();

	public void setRemoveWhenFinished(final boolean pRemoveWhenFinished);

	/**
	 * Told once when the modifier finishes.
	 */
	public static interface IModifierListener<T> {
		public void onModifierFinished(final IModifier<T> pModifier, final T pItem);
	}
}
