/*
 * Picks the reflection factory once, when the class loads: the full implementation if that class
 * can be loaded and created, otherwise the plain ReflectionFactory.
 */
package app.runtime;

import kotlin.jvm.internal.ReflectionFactory;

public abstract class Reflection {
    public static final ReflectionFactory factory;

    static {
        ReflectionFactory reflectionFactory = null;
        try {
            // If the implementation class is missing, cannot be created or has the wrong type,
            // reflectionFactory stays null.
            reflectionFactory = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException ignored) {
            // falls back to the plain factory below
        }
        if (reflectionFactory == null) {
            reflectionFactory = new ReflectionFactory();
        }
        factory = reflectionFactory;
    }

    public static kotlin.jvm.internal.ClassReference createReference(Class cls) {
        // Reading factory makes sure the static initializer has run before a library
        // ClassReference is built.
        factory.getClass();
        return new kotlin.jvm.internal.ClassReference(cls);
    }
}
