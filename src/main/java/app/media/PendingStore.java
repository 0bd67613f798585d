/*
 * Tracks a pending credential for one owner as a SyncState held in an AtomicReference, replaced
 * only through compare-and-set loops. Each change moves to a new epoch with the key
 * "media-pending:<ownerId>:<epoch>". A successful transition signals two conflated channels, and
 * the constructor launches a RequestLoop on the store's own scope. peekLive finds the live Ready
 * entry and forces a transition once it has expired, and currentToken builds on it. close moves to
 * a final closed state, which turns later state updates into no-ops, and cancels the scope.
 */
package app.media;

import java.io.Closeable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelKt;

public final class PendingStore implements Closeable {
    public EpochValue activeJob;
    public long generation;
    public final long maxAge;
    public final long minTtl;
    public final Function1 onEvict;
    public final Function0 onReset;
    public final long ownerId;
    public final Function2 fetchFn;
    public final Function0 staleClock;
    public final CoroutineScope scope;
    public final AtomicReference stateRef;
    public final Channel requests;
    public final Channel replies;
    public final Function0 fetchCall;
    public final Object lock;
    public final AtomicBoolean closing;

    public PendingStore(long ownerId, Function2 fetchFn, MainThreadClearTask onReset, Function1 onEvict) {
        ClockSource secondsWallclock = ClockSource.SECONDS_WALL_ALT;
        ClockSource millisMonotonic = ClockSource.MILLIS_MONOTONIC;
        this.ownerId = ownerId;
        this.fetchFn = fetchFn;
        // fetchCall supplies the "now" that peekLive compares with expiresAt.
        this.fetchCall = secondsWallclock;
        this.onReset = onReset;
        this.onEvict = onEvict;
        this.minTtl = 300L;
        this.maxAge = 30000L;
        this.staleClock = millisMonotonic;
        // SupervisorJob keeps one failed child coroutine from cancelling the others; close cancels
        // the whole scope.
        this.scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getDefault()));
        // Starts at epoch 0 with its key, zero counters, no verified credential and not closed.
        this.stateRef = new AtomicReference<>(new SyncState(0L, keyFor(0L), 0L, 0L, 0L, null, false, 0L, 504));
        this.lock = new Object();
        // Conflated: any number of offers before a receive collapse into one pending signal;
        // replies works the same way.
        this.requests = ChannelKt.Channel(Channel.CONFLATED, BufferOverflow.SUSPEND, null);
        this.replies = ChannelKt.Channel(Channel.CONFLATED, BufferOverflow.SUSPEND, null);
        this.closing = new AtomicBoolean(false);
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RequestLoop(this, null));
    }

    public static final void raiseHighWater(PendingStore store, long value) {
        while (true) {
            AtomicReference atomicReference = store.stateRef;
            SyncState current = (SyncState) atomicReference.get();
            // Only ever raises forceSatisfied: a closed store, or a value at or below the current
            // one, is left alone.
            if (current.closed || current.forceSatisfied >= value) {
                return;
            }
            SyncState next = SyncState.copy(current, null, value, 0L, null, 0L, 495);
            // A failed compareAndSet means the state changed, so the outer loop re-reads it and
            // checks again.
            do {
                if (atomicReference.compareAndSet(current, next)) {
                    return;
                }
            } while (atomicReference.get() == current);
        }
    }

    public static final void clearActiveJob(PendingStore store, EpochValue value) {
        synchronized (store.lock) {
            // Clears only if no newer job has replaced this one and it has finished, so a late
            // call cannot drop a job that is still running.
            if (store.activeJob == value && value.value.isCompleted()) {
                store.activeJob = null;
            }
        }
    }

    public static final void expireIfCurrent(PendingStore store, long epoch) {
        SyncState state;
        Ready ready;
        do {
            state = (SyncState) store.stateRef.get();
            // Acts only while the store is open and the caller's epoch is still current.
            if (state.closed || state.epoch != epoch) {
                return;
            }
            VerifiedCredential verified = state.verified;
            if (verified == null) {
                return;
            }
            ready = verified.ready;
        } while (ready != null && ready.epoch == state.authorityEpoch && !store.transition(state, false, false, true));
    }

    @Override
    public final void close() {
        while (true) {
            AtomicReference atomicReference = this.stateRef;
            SyncState stateA = (SyncState) atomicReference.get();
            if (stateA.closed) {
                return;
            }
            long nextEpoch = stateA.epoch + 1L;
            SyncState cloneB = new SyncState(nextEpoch, keyFor(nextEpoch), 0L, 0L, 0L, null, true, 0L, 376);
            do {
                if (atomicReference.compareAndSet(stateA, cloneB)) {
                    // Only the thread whose compareAndSet wins runs the reset, closes both
                    // channels and cancels the scope, so teardown happens once.
                    this.onReset.invoke();
                    this.requests.close(null);
                    this.replies.close(null);
                    CoroutineScopeKt.cancel(this.scope, null);
                    return;
                }
            } while (atomicReference.get() == stateA);
        }
    }

    public final void launchCleanup() {
        // closing ensures that at most one CleanupTask is launched per store, and none after
        // close.
        if (!((SyncState) this.stateRef.get()).closed && this.closing.compareAndSet(false, true)) {
            CleanupTask cleanupTask = new CleanupTask(this, null);
            BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, cleanupTask);
        }
    }

    public final String currentToken(String namespace) {
        app.runtime.Intrinsics.checkNotNullParameter("namespace", namespace);
        Ready ready = peekLive();
        String token = null;
        if (ready == null) {
            return null;
        }
        if (!app.runtime.Intrinsics.areEqual(ready.namespace, namespace)) {
            return null;
        }
        VerifiedCredential verified = ((SyncState) this.stateRef.get()).verified;
        if (verified != null) {
            // The digest is returned only when the state's verified credential is tied to the same
            // Ready that peekLive returned.
            if (!app.runtime.Intrinsics.areEqual(verified.ready, ready)) {
                verified = null;
            }
            if (verified != null) {
                token = verified.credentialDigest;
            }
        }
        return token;
    }

    /**
     * Builds the next state from the given one. Epoch and key advance by one, forceRequested grows
     * by one on retry and authorityEpoch by one on bumpAuthority. The verified credential,
     * high-water mark and read sequence carry over. Returns false only when another writer changed
     * the state first; a closed state counts as done.
     */
    public final boolean transition(SyncState state, boolean retry, boolean notifyRequests, boolean bumpAuthority) {
        if (state.closed) {
            return true;
        }
        long nextEpoch = state.epoch + 1L;
        String key = keyFor(nextEpoch);
        // Example: epoch 4, forceRequested 2 and authorityEpoch 1 with retry and bump give epoch
        // 5, key media-pending:<ownerId>:5, forceRequested 3 and authorityEpoch 2.
        long retries = (long) (retry ? 1 : 0) + state.forceRequested;
        long authorityEpoch = state.authorityEpoch + (long) (bumpAuthority ? 1 : 0);
        long counter = state.credentialReadSequence;
        long highWater = state.forceSatisfied;
        VerifiedCredential verified = state.verified;
        SyncState next = new SyncState(nextEpoch, key, retries, highWater, authorityEpoch, verified, false, counter, 128);
        AtomicReference atomicReference = this.stateRef;
        do {
            if (atomicReference.compareAndSet(state, next)) {
                // Side effects run only after the new state is published; replies is always
                // signalled, requests only when asked.
                if (bumpAuthority) {
                    this.onReset.invoke();
                }
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                if (notifyRequests) {
                    this.requests.offer(unit);
                }
                this.replies.offer(unit);
                return true;
            }
        } while (atomicReference.get() == state);
        return false;
    }

    public final Ready peekLive() {
        SyncState state = (SyncState) this.stateRef.get();
        if (state.closed) {
            return null;
        }
        Ready ready = state.ready;
        Ready current;
        // An explicit ready entry wins; otherwise the verified credential's Ready is used only
        // when its epoch matches the current authority epoch.
        if (ready == null) {
            VerifiedCredential verifiedCredential = state.verified;
            if (verifiedCredential != null) {
                if (verifiedCredential.ready.epoch != state.authorityEpoch) {
                    verifiedCredential = null;
                }
                if (verifiedCredential != null) {
                    current = verifiedCredential.ready;
                } else {
                    current = null;
                }
            } else {
                current = null;
            }
        } else {
            current = ready;
        }
        if (current != null) {
            long now = ((Number) this.fetchCall.invoke()).longValue();
            // Expiry is inclusive: an expiresAt equal to now counts as expired and triggers a
            // transition that bumps authority and signals requests.
            if (current.expiresAt <= now) {
                this.transition(state, false, true, true);
                return null;
            }
        }
        return current;
    }

    public final String keyFor(long epoch) {
        return "media-pending:" + this.ownerId + ":" + epoch;
    }
}
