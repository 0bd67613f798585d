/*
 * Runs each task either inline on the calling thread (mode 0) or, for any other mode, through the
 * executor held by MainThreadExecutor's default executor.
 */
package app.asset;

import app.executor.MainThreadExecutor;

import java.util.concurrent.Executor;

public final class SwitchExecutor implements Executor {

    public final int mode;

    public SwitchExecutor(int mode) {
        this.mode = mode;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (mode) {
            case 0:
                // Runs synchronously, so the task has finished before execute returns.
                runnable.run();
                break;
            default:
                MainThreadExecutor
                        .getInstance()
                        .defaultExecutor
                        .executor
                        .execute(runnable);
                break;
        }
    }
}
