package org.anddev.andengine.opengl.util;

/**
 * Stand-in for AndEngine's FastFloatBuffer: not the real library. A float buffer filled from raw
 * float bits.
 */
public class FastFloatBuffer {
	private final int[] mData;
	private int mPosition;

	public FastFloatBuffer(final int pCapacity) {
		this.mData = new int[pCapacity];
	}

	public void position(final int pPosition) {
		this.mPosition = pPosition;
	}

	/**
	 * Copies the float bits in at the position and moves the position past them.
	 */
	public void put(final int[] pData) {
		System.arraycopy(pData, 0, this.mData, this.mPosition, pData.length);
		this.mPosition += pData.length;
	}
}
