package org.anddev.andengine.entity;

import org.anddev.andengine.engine.handler.IUpdateHandler;

/**
 * Stand-in for AndEngine's IEntity: not the real library. A thing in a layer, updated every frame
 * and drawn in z order.
 */
public interface IEntity extends IUpdateHandler {
	public int getZIndex();
}
