package action;

import app.quavano.QuavaNo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Releases a tracked click's slot in the outbox's foreground window (its pending delivery result),
 * once the navigation that waited for it has ended or could not start.
 */
public final class FlushAction implements Function0<Unit> {
    public final QuavaNo quavaNo;
    public final int kind;
    public final String clickId;

    public FlushAction(QuavaNo quavaNo, int kind, String clickId) {
        this.quavaNo = quavaNo;
        this.kind = kind;
        this.clickId = clickId;
    }

    @Override
    public Unit invoke() {
        synchronized (quavaNo.lock) {
            quavaNo.lock.entries.remove(clickId);
        }
        return Unit.INSTANCE;
    }
}
