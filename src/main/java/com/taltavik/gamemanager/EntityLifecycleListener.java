package com.taltavik.gamemanager;

/**
 * Told when map entities are created, destroyed or raise an event.
 */
public interface EntityLifecycleListener {

    void onEntityEvent(int eventId, Entity entity, Object[] objectVars);

    void onEntityDestroyed(Entity entity);

    void onEntityCreated(Entity entity);
}
