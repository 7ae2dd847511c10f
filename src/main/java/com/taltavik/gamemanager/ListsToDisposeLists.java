package com.taltavik.gamemanager;

import com.badlogic.gdx.utils.Disposable;

/**
 * Resources that live as long as the current view. Once the start view has ended
 * ({@link #shouldDispose}), resources registered while {@link #enabled} is set are kept here and
 * released by {@link #disposeAll()} when the view changes; resources loaded before that (fonts,
 * shared images) are never registered and stay for the whole run.
 */
public final class ListsToDisposeLists {
    /** Registration switch; code that creates a resource meant to outlive the view turns it off meanwhile. */
    public static boolean enabled = true;
    /** Set when the start view ends; from then on registered resources are released per view. */
    public static boolean shouldDispose;
    /** True from {@link #disposeAll()} until the caller has finished deallocating the old view. */
    public static boolean isDisposing;

    private static final java.util.ArrayList<Disposable> resources = new java.util.ArrayList<>();

    private ListsToDisposeLists() {
    }

    /** Keeps the resource for the next {@link #disposeAll()}, when registration is on. */
    public static void register(Disposable resource) {
        if (enabled && shouldDispose && !resources.contains(resource)) {
            resources.add(resource);
        }
    }

    /** Releases every registered resource and marks the view change as in progress. */
    public static void disposeAll() {
        isDisposing = true;
        for (Disposable resource : resources) {
            resource.dispose();
        }
        resources.clear();
    }
}
