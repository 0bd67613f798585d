/*
 * Wraps a Java Class as a declaration container for use when full Kotlin reflection is absent: it
 * exposes the class, refuses to list members, and compares and hashes by the wrapped class.
 */
package app.runtime;

import kotlin.jvm.KotlinReflectionNotSupportedError;
import kotlin.jvm.internal.ClassBasedDeclarationContainer;

public final class ClassReference implements ClassBasedDeclarationContainer {
    public final Class jClass;

    public ClassReference(Class jClass) {
        Intrinsics.checkNotNullParameter("jClass", jClass);
        this.jClass = jClass;
    }

    @Override
    public final Class getJClass() {
        return this.jClass;
    }

    @Override
    public final java.util.Collection getMembers() {
        // Listing members needs full reflection, so this always throws.
        throw new KotlinReflectionNotSupportedError();
    }

    @Override
    public final boolean equals(Object obj) {
        // Equal only to another ClassReference over an equal Class, which keeps equals consistent
        // with hashCode.
        if ((obj instanceof ClassReference) && Intrinsics.areEqual(this.jClass, ((ClassReference) obj).jClass)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.jClass.hashCode();
    }

    @Override
    public final String toString() {
        return this.jClass.toString() + " (Kotlin reflection is not available)";
    }
}
