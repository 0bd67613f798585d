/*
 * One shared function object that turns a constraint controller into its class's simple name.
 */
package app.work;

import androidx.work.impl.constraints.controllers.ConstraintController;

import app.runtime.Intrinsics;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * A shared instance of arity 1 mapping a ConstraintController to its simple class name.
 */
public final class SimpleClassName extends Lambda implements Function1 {
    /**
     * Arity 1 is passed to Lambda so that arity checks see a one-argument function.
     */
    public static final SimpleClassName SIMPLE_NAME = new SimpleClassName(1);

    @Override
    public final Object invoke(Object obj) {
        ConstraintController workItem = (ConstraintController) obj;
        // Rejects a null controller before getClass is reached.
        Intrinsics.checkNotNullParameter("it", workItem);
        return workItem.getClass().getSimpleName();
    }

    public SimpleClassName(int arity) {
        super(arity);
    }
}
