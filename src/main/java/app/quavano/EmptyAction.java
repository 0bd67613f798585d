package app.quavano;

public final class EmptyAction extends I2.j implements H2.a_2 {
    /**
     * Shared instance with arity 0; invoking it only returns t2.l_2.a.
     */
    public static final EmptyAction EMPTY_ACTION = new EmptyAction(0);

    @Override
    public final Object invoke() {
        return t2.l_2.a;
    }

    public EmptyAction(int arity) {
        super(arity);
    }
}
