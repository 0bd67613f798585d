/*
 * Flow that combines its source flows: collect builds a CombineCollector from the sources, a
 * kind-0 TaskRunnable that allocates an array sized to the sources, a FetchedBytes step and the
 * downstream collector, then runs it in a scope tied to the caller's continuation.
 */
package app.work;

import app.common.CloseHelper;
import app.core.Unit;
import app.coroutines.Continuation;
import app.coroutines.state.CoroutineSingletons;
import app.flow.Flow;
import app.flow.FlowCollector;
import app.flow.combine.CombineCollector;
import app.jobs.ScopedContext;

public final class WorkFlow implements Flow {
    public final Flow[] flows;

    public WorkFlow(Flow[] flows) {
        this.flows = flows;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        int suspended;
        Flow[] sources = this.flows;
        TaskRunnable taskRunnable = new TaskRunnable(0, sources);
        FetchedBytes fetchedBytes = new FetchedBytes(3, null);
        CombineCollector combineCollector = new CombineCollector(sources, taskRunnable, fetchedBytes, flowCollector, null);
        ScopedContext scopedContext = new ScopedContext(continuation.getContext(), continuation, 1);
        Object runScoped = CloseHelper.runScoped(scopedContext, scopedContext, combineCollector);
        // If the scoped run suspended, the suspension marker is passed up so the caller suspends
        // too; any other result is reported as Unit.
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        if (runScoped == coroutineSingletons) {
            suspended = 1;
        } else {
            suspended = 0;
        }
        Unit unit = Unit.INSTANCE;
        if (suspended == 0) {
            runScoped = unit;
        }
        if (runScoped == coroutineSingletons) {
            return runScoped;
        }
        return unit;
    }
}
