// Stand-in for the plug-in framework host: reads a field, declared by the target's class or a
// superclass, by name.
package org.synebex;

import java.lang.reflect.Field;

public class ReflectionHelper<T> {
    private final Object target;
    private final Field field;

    public ReflectionHelper(Object target, String name) throws NoSuchFieldException {
        this.target = target;
        for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    this.field = f;
                    return;
                }
            }
        }
        throw new NoSuchFieldException(name);
    }

    @SuppressWarnings("unchecked")
    public T get() throws IllegalAccessException {
        return (T) field.get(target);
    }
}
