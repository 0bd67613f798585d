package app.quavano;

public final class EmptyAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    /**
     * Shared instance with arity 0; invoking it only returns Unit.
     */
    public static final EmptyAction EMPTY_ACTION = new EmptyAction(0);

    @Override
    public final Object invoke() {
        return kotlin.Unit.INSTANCE;
    }

    public EmptyAction(int arity) {
        super(arity);
    }
}
