package app.work;

import app.core.Unit;
import app.coroutines.Continuation;
import app.flow.FlowCollector;
import app.outbox.WorkSpec;

/**
 * Bridges flow emissions to a listener for one fixed WorkSpec.
 */
public final class ListenerEmitter implements FlowCollector {
    public final ConstraintsListener listener;
    public final WorkSpec collector;

    public ListenerEmitter(ConstraintsListener constraintsListener, WorkSpec workSpec) {
        this.listener = constraintsListener;
        this.collector = workSpec;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        ConstraintState constraintState = (ConstraintState) obj;
        // Every value must be a ConstraintState; the call runs inline and never suspends.
        this.listener.onConstraintsChanged(this.collector, constraintState);
        return Unit.INSTANCE;
    }
}
