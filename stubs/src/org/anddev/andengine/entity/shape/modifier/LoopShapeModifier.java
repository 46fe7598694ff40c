package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.LoopModifier;

/**
 * Stand-in for AndEngine's LoopShapeModifier: not the real library. A loop of a shape modifier.
 */
public class LoopShapeModifier extends LoopModifier<IShape> implements IShapeModifier {
	public LoopShapeModifier(final IShapeModifierListener pShapeModifierListener, final int pLoopCount,
			final ILoopShapeModifierListener pLoopModifierListener, final IShapeModifier pShapeModifier) {
		super(pShapeModifierListener, pLoopCount, pLoopModifierListener, pShapeModifier);
	}

	/**
	 * Told after each run of the inner modifier.
	 */
	public interface ILoopShapeModifierListener extends ILoopModifierListener<IShape> {
	}
}
