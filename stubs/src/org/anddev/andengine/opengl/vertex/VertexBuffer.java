package org.anddev.andengine.opengl.vertex;

import org.anddev.andengine.opengl.util.FastFloatBuffer;

/**
 * Stand-in for AndEngine's VertexBuffer: not the real library. Vertex data kept as float bits, with
 * a flag that it changed.
 */
public abstract class VertexBuffer {
	protected final int[] mBufferData;
	private final FastFloatBuffer mFloatBuffer;
	private final int mDrawType;
	private boolean mHardwareBufferNeedsUpdate = true;

	public VertexBuffer(final int pCapacity, final int pDrawType) {
		this.mBufferData = new int[pCapacity];
		this.mFloatBuffer = new FastFloatBuffer(pCapacity);
		this.mDrawType = pDrawType;
	}

	public FastFloatBuffer getFloatBuffer() {
		return this.mFloatBuffer;
	}

	public void setHardwareBufferNeedsUpdate() {
		this.mHardwareBufferNeedsUpdate = true;
	}
}
