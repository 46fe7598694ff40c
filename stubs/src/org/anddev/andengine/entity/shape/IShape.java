package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene.ITouchArea;

/**
 * Stand-in for AndEngine's IShape: not the real library. The members the modifiers and collision
 * tests use.
 */
public interface IShape extends IEntity, ITouchArea {
	public void setPosition(final float pX, final float pY);

	public void setRotation(final float pRotation);

	public float[] convertLocalToSceneCoordinates(final float pX, final float pY);

	public float getWidth();

	public float getHeight();
}
