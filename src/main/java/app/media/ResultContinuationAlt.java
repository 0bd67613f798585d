/*
 * Holds suspended state for LocalTlsMediaSession.resolveKeyId. invokeSuspend records the resumed
 * result, sets the top bit of label, and calls resolveKeyId again on the same session with this
 * object.
 */
package app.media;

public final class ResultContinuationAlt extends z2.c_2 {
    public int label;
    public LocalTlsMediaSession sessionRef;
    public final LocalTlsMediaSession session;
    public Object result;

    public ResultContinuationAlt(LocalTlsMediaSession localTlsMediaSession, x2.d_2 continuation) {
        super(continuation);
        this.session = localTlsMediaSession;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.session.resolveKeyId(this);
    }
}
