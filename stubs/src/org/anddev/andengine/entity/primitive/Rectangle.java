package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.shape.GLShape;

/**
 * Stand-in for AndEngine's Rectangle: not the real library. A plain coloured rectangle.
 */
public class Rectangle extends GLShape {
	public Rectangle(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}
}
