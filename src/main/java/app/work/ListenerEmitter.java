/*
 * Flow collector that passes each emitted constraints state to a listener, together with the fixed
 * WorkSpec it was built with.
 */
package app.work;

import androidx.work.impl.constraints.ConstraintsState;
import androidx.work.impl.model.WorkSpec;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class ListenerEmitter implements FlowCollector {
    public final ConstraintsListener listener;
    /**
     * Despite its name, this holds the WorkSpec that is passed to every callback.
     */
    public final WorkSpec collector;

    public ListenerEmitter(ConstraintsListener constraintsListener, WorkSpec workSpec) {
        this.listener = constraintsListener;
        this.collector = workSpec;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        ConstraintsState constraintState = (ConstraintsState) obj;
        // Every value must be a ConstraintsState; the call runs inline and never suspends.
        this.listener.onConstraintsChanged(this.collector, constraintState);
        // Returning Unit instead of a suspension marker tells the caller that the emission
        // completed.
        return Unit.INSTANCE;
    }
}
