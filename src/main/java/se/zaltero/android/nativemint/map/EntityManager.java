/*
 * Keeps one shared list of entities and ticks each one in insertion order from updateEntities. The
 * copy-on-write list lets a tick add or remove entities without disturbing the loop in progress.
 */
package se.zaltero.android.nativemint.map;

import java.util.concurrent.CopyOnWriteArrayList;

public class EntityManager {

	public final static EntityManager INSTANCE = new EntityManager();
	private CopyOnWriteArrayList<Entity> entities = new CopyOnWriteArrayList<Entity>();

	private EntityManager()
	{
		
	}
	
	public synchronized void addEntity(Entity entity)
	{
		entities.add(entity);
	}
	
	public synchronized void removeEntity(Entity entity)
	{
		entities.remove(entity);
	}
	
	public synchronized void updateEntities(int tickCount, long gameTime)
	{
		for(Entity entity : entities)
		{
			entity.onThreadTick();
		}
	}
	
	public CopyOnWriteArrayList<Entity> getEntities()
	{
		return entities;
	}
	
	public void reset() {
		entities.clear();
	}
	
}
