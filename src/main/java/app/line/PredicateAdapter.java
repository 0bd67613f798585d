/*
 * Adapts a Kotlin Function1 to java.util.function.Predicate so FailoverManager can pass
 * BlockedWindowFilter to Collection.removeIf; test unboxes the Boolean the function returns.
 */
package app.line;

import kotlin.jvm.functions.Function1;

import app.runtime.Intrinsics;

import java.util.function.Predicate;

public final class PredicateAdapter implements Predicate {

    public final Function1 function;

    public PredicateAdapter(BlockedWindowFilter filter) {
        this.function = filter;
    }

    @Override
    public final boolean test(Object obj) {
        Function1 function = this.function;
        Intrinsics.checkNotNullParameter("$tmp0", function);
        return ((Boolean) function.invoke(obj)).booleanValue();
    }
}
