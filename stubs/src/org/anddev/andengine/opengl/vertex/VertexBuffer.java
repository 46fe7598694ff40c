package org.anddev.andengine.opengl.vertex;

import org.anddev.andengine.opengl.util.FastFloatBuffer;

/**
 * Stand-in for AndEngine's VertexBuffer: not the real library. Vertex data kept as float bits; it
 * is never sent to the GPU.
 */
public abstract class VertexBuffer {
	protected final int[] mBufferData;
	private final FastFloatBuffer mFloatBuffer;

	public VertexBuffer(final int pCapacity, final int pDrawType) {
		this.mBufferData = new int[pCapacity];
		this.mFloatBuffer = new FastFloatBuffer(pCapacity);
	}

	public FastFloatBuffer getFloatBuffer() {
		return this.mFloatBuffer;
	}

	/**
	 * Would mark the data for upload; nothing is uploaded.
	 */
	public void setHardwareBufferNeedsUpdate() {
	}
}
