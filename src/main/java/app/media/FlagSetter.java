/*
 * No-argument function that sets its shared AtomicBoolean to true and returns Unit. Both kind
 * branches do the same thing, so kind does not change the result. FetchOrLoad passes one to
 * fetchBytes to set retried.
 */
package app.media;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FlagSetter extends Lambda implements Function0 {

    public final int kind;

    public final AtomicBoolean flag;

    public FlagSetter(AtomicBoolean atomicBoolean, int i) {
        super(0);
        this.kind = i;
        this.flag = atomicBoolean;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                this.flag.set(true);
                return Unit.INSTANCE;
            default:
                this.flag.set(true);
                return Unit.INSTANCE;
        }
    }
}
