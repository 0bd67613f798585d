package app.work;

import app.functions.ProductClickHandler;
import app.runtime.Intrinsics;
import app.runtime.Lambda;
import app.workitems.WorkItem;

/**
 * A shared instance of arity 1 mapping a WorkItem to its simple class name.
 */
public final class SimpleClassName extends Lambda implements ProductClickHandler {
    public static final SimpleClassName SIMPLE_NAME = new SimpleClassName(1);

    @Override
    public final Object invoke(Object obj) {
        WorkItem workItem = (WorkItem) obj;
        // A null item fails here before getClass().
        Intrinsics.checkNotNullParameter("it", workItem);
        return workItem.getClass().getSimpleName();
    }

    public SimpleClassName(int arity) {
        super(arity);
    }
}
