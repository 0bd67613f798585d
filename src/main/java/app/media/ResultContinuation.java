/*
 * Holds suspended state for LocalTlsMediaSession.refreshKey: the label, saved session and
 * PendingStore references, and the last resumed result. invokeSuspend stores the result, sets the
 * top bit of label, and calls refreshKey again with this object.
 */
package app.media;

public final class ResultContinuation extends z2.c_2 {
    public int label;
    public LocalTlsMediaSession sessionRef;
    public final LocalTlsMediaSession session;
    public PendingStore pendingRef;
    public Object result;

    public ResultContinuation(LocalTlsMediaSession localTlsMediaSession, x2.d_2 continuation) {
        super(continuation);
        this.session = localTlsMediaSession;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return LocalTlsMediaSession.refreshKey(this.session, this);
    }
}
