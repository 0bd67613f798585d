package app.media;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.EventListener;

import app.runtime.Intrinsics;

/**
 * Counts one call's lifecycle into the transport bucket that the factory chose.
 */
public final class CallMetricsListener extends EventListener {
    public final TransportMetrics stats;

    public CallMetricsListener(TransportMetrics transportMetrics) {
        super();
        this.stats = transportMetrics;
    }

    @Override // okhttp3.EventListener
    public final void callEnd(Call call) {
        Intrinsics.checkNotNullParameter("call", call);
        // Logs on every 8th completion per transport: the 8th, 16th, 24th and so on.
        if (this.stats.transportCompleted.incrementAndGet() % 8 == 0) {
            MetricsEventListenerFactory.logCounts();
        }
    }

    @Override // okhttp3.EventListener
    public final void callFailed(Call call, IOException iOException) {
        Intrinsics.checkNotNullParameter("call", call);
        Intrinsics.checkNotNullParameter("ioe", iOException);
        TransportMetrics transportMetrics = this.stats;
        transportMetrics.transportFailed.incrementAndGet();
        // Canceled calls count as failed and are also counted in canceledFlag.
        if (call.isCanceled()) {
            transportMetrics.canceledFlag.incrementAndGet();
        }
        // Every failure triggers a log, unlike completions.
        MetricsEventListenerFactory.logCounts();
    }

    @Override // okhttp3.EventListener
    public final void callStart(Call call) {
        Intrinsics.checkNotNullParameter("call", call);
        // Logs only on the transport's first request.
        if (this.stats.requests.incrementAndGet() == 1) {
            MetricsEventListenerFactory.logCounts();
        }
    }
}
