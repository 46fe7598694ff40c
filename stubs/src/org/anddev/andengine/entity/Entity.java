package org.anddev.andengine.entity;

/**
 * Stand-in for AndEngine's Entity: not the real library. Keeps visibility and z-index; updating
 * ignores visibility.
 */
public abstract class Entity implements IEntity {
	private boolean mVisible = true;
	private int mZIndex = 0;

	@Override
	public boolean isVisible() {
		return this.mVisible;
	}

	@Override
	public void setVisible(final boolean pVisible) {
		this.mVisible = pVisible;
	}

	@Override
	public int getZIndex() {
		return this.mZIndex;
	}

	@Override
	public void setZIndex(final int pZIndex) {
		this.mZIndex = pZIndex;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		this.onManagedUpdate(pSecondsElapsed);
	}

	protected void onManagedUpdate(final float pSecondsElapsed) {
	}

	@Override
	public void reset() {
	}
}
