package org.anddev.andengine.entity.layer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;

/**
 * Stand-in for AndEngine's DynamicCapacityLayer: not the real library. Updates its entities in list
 * order; the sort by z-index is stable. The engine runs on the main thread, as does all use of it.
 */
public class Layer extends Entity implements ILayer {
	private static final Comparator<IEntity> Z_INDEX_COMPARATOR = new Comparator<IEntity>() {
		@Override
		public int compare(final IEntity pEntityA, final IEntity pEntityB) {
			return Integer.compare(pEntityA.getZIndex(), pEntityB.getZIndex());
		}
	};

	private final ArrayList<IEntity> mEntities = new ArrayList<IEntity>();

	@Override
	public void addEntity(final IEntity pEntity) {
		this.mEntities.add(pEntity);
	}

	@Override
	public boolean removeEntity(final IEntity pEntity) {
		return this.mEntities.remove(pEntity);
	}

	@Override
	public void sortEntities() {
		Collections.sort(this.mEntities, Z_INDEX_COMPARATOR);
	}

	@Override
	public int getEntityCount() {
		return this.mEntities.size();
	}

	@Override
	public IEntity getEntity(final int pIndex) {
		return this.mEntities.get(pIndex);
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		// Indexed, so an entity added during the update does not break the pass.
		for (int i = 0; i < this.mEntities.size(); i++) {
			this.mEntities.get(i).onUpdate(pSecondsElapsed);
		}
	}
}
