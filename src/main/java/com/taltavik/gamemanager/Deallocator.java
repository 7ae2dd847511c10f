package com.taltavik.gamemanager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Drops the references an object (or a class) holds, so a released screen or cache keeps nothing
 * alive. Only reference fields that are not final are set to null; numbers and flags stay.
 */
public final class Deallocator {

    private Deallocator() {
    }

    /**
     * Clears the reference fields declared by the target's own class: its instance fields, or,
     * when statics is true and the target is a Class, that class's static fields. Fields named in
     * keep (may be null) are left alone.
     */
    public static void deallocate(Object target, String[] keep, boolean statics) {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        Object owner = statics ? null : target;
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (field.getType().isPrimitive() || Modifier.isFinal(modifiers)
                    || Modifier.isStatic(modifiers) != statics || isKept(field.getName(), keep)) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(owner, null);
            } catch (ReflectiveOperationException | RuntimeException e) {
                // A field that cannot be reached is left as it is.
            }
        }
    }

    private static boolean isKept(String name, String[] keep) {
        if (keep == null) {
            return false;
        }
        for (String k : keep) {
            if (k.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
