package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Stand-in for AndEngine's IShapeModifier: not the real library. A modifier of a shape.
 */
public interface IShapeModifier extends IModifier<IShape> {
	/**
	 * Told once when a shape modifier finishes.
	 */
	public static interface IShapeModifierListener extends IModifierListener<IShape> {
	}
}
