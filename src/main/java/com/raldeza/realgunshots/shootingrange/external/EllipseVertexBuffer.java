/*
 * Vertex buffer for the outline of an ellipse centred on the origin. The outline is a ring of
 * evenly spaced (x, y) points, one per segment. update writes them as raw float bits, copies them
 * into the float buffer and flags the buffer for a hardware update.
 */
package com.raldeza.realgunshots.shootingrange.external;

import org.anddev.andengine.opengl.util.FastFloatBuffer;
import org.anddev.andengine.opengl.vertex.VertexBuffer;
import org.anddev.andengine.util.MathUtils;

public class EllipseVertexBuffer extends VertexBuffer {
	// ===========================================================
	// Constructors
	// ===========================================================

	public EllipseVertexBuffer(int segments, final int pDrawType) {
		// Room for two floats per point. update must not be passed more segments than this.
		super(segments*2, pDrawType);
	}

	void update(int segments, float width, float height) {
		final int[] bufferData = super.mBufferData;
		int index = 0;

		// The loop stops on index, not angle, so rounding in the step cannot add or drop a point.
		// For example, segments 4, width 10 and height 5 give (10,0), (0,5), (-10,0) and (0,-5),
		// up to rounding.
		for (float angDeg = 0; index < segments * 2; angDeg += 360.0f / segments) {
			bufferData[index++] = Float.floatToRawIntBits((float) (width * Math
					.cos(MathUtils.degToRad(angDeg))));
			bufferData[index++] = Float.floatToRawIntBits((float) (height * Math
					.sin(MathUtils.degToRad(angDeg))));
		}

		final FastFloatBuffer buffer = super.getFloatBuffer();
		buffer.position(0);
		buffer.put(bufferData);
		buffer.position(0);
		
		super.setHardwareBufferNeedsUpdate();
	}
}
