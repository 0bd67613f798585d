/*
 * Base for callable references that hold a bound receiver, the owning class, a name and a
 * signature, and can turn the owner into a declaration container through getKotlinClass.
 */
package app.runtime;

import kotlin.jvm.internal.ReflectionFactory;
import kotlin.reflect.KCallable;
import kotlin.reflect.KDeclarationContainer;

import java.io.Serializable;

public abstract class CallableReference implements KCallable, Serializable {
    /**
     * Transient, so a cached reflected form is never written when the reference is serialized.
     */
    public transient KCallable reflected;
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final boolean isTopLevel;

    public final KDeclarationContainer getKotlinClass() {
        Class cls = this.owner;
        // Without an owner class there is no container to return, so the result is null.
        if (cls == null) {
            return null;
        }
        // Top-level owners get this package's ClassReference and others get the library's; both
        // branches read Reflection.factory first, which makes sure Reflection's static initializer
        // has run.
        if (this.isTopLevel) {
            Reflection.factory.getClass();
            return new ClassReference(cls);
        }
        ReflectionFactory reflectionFactory = Reflection.factory;
        reflectionFactory.getClass();
        return new kotlin.jvm.internal.ClassReference(cls);
    }

    public CallableReference(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }
}
