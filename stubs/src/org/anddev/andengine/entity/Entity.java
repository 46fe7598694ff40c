package org.anddev.andengine.entity;

/**
 * Stand-in for AndEngine's Entity: not the real library. Keeps visibility and z-index; updating
 * ignores visibility.
 */
public abstract class Entity implements IEntity {
	private boolean mVisible = true;
	private int mZIndex = 0;

	public boolean isVisible() {
		return this.mVisible;
	}

	public void setVisible(final boolean pVisible) {
		this.mVisible = pVisible;
	}

	@Override
	public int getZIndex() {
		return this.mZIndex;
	}

	public void setZIndex(final int pZIndex) {
		this.mZIndex = pZIndex;
	}
}
