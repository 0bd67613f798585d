/*
 * No-argument function that keeps retrying a PendingStore state transition. It reads stateRef and
 * stops once the state is closed or transition succeeds. Kind 0 passes false as the last flag, and
 * any other kind passes true.
 */
package app.media;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ReleaseLoop extends Lambda implements Function0 {

    public final int kind;

    public final PendingStore owner;

    public ReleaseLoop(PendingStore pendingStore, int i) {
        super(0);
        this.kind = i;
        this.owner = pendingStore;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // Retry until the state is closed or the transition succeeds.
                while (true) {
                    PendingStore pendingStore = this.owner;
                    SyncState syncState = (SyncState) pendingStore.stateRef.get();
                    // The state is re-read on each pass, so a failed transition is retried against
                    // the newest value. The loop never sleeps; it spins as long as transitions
                    // keep failing.
                    if (syncState.closed || pendingStore.transition(syncState, false, true, false)) {
                        return Unit.INSTANCE;
                    }
                }
            default:
                while (true) {
                    PendingStore pendingStore2 = this.owner;
                    SyncState syncState2 = (SyncState) pendingStore2.stateRef.get();
                    if (syncState2.closed || pendingStore2.transition(syncState2, false, true, true)) {
                        return Unit.INSTANCE;
                    }
                }
        }
    }
}
