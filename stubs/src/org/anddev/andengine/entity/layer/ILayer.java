package org.anddev.andengine.entity.layer;

import org.anddev.andengine.entity.IEntity;

/**
 * Stand-in for AndEngine's ILayer: not the real library. An ordered list of entities; the list
 * order is the draw order.
 */
public interface ILayer extends IEntity {
	public void addEntity(final IEntity pEntity);

	public boolean removeEntity(final IEntity pEntity);

	public void sortEntities();

	public int getEntityCount();

	public IEntity getEntity(final int pIndex);
}
