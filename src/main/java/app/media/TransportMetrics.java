package app.media;

import java.util.concurrent.atomic.AtomicLong;

/** The call counts of one transport bucket (primary, backup or untrusted origin). */
public final class TransportMetrics {
    public final AtomicLong requests = new AtomicLong();
    public final AtomicLong transportCompleted = new AtomicLong();
    public final AtomicLong transportFailed = new AtomicLong();
    public final AtomicLong canceledFlag = new AtomicLong();
}
