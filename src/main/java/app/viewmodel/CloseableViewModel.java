/*
 * A ViewModel owning the registry held in closeables; onCleared works on it through its count
 * field d and its element array c, and finishes by setting that count to zero.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

public final class CloseableViewModel extends ViewModel {

    public static final d0.Q_2 noopCleanup = new d0.Q_2(1);

    public final r.j closeables = new r.j();

    @Override
    public final void onCleared() {
        r.j registry = this.closeables;
        int bound = registry.d;
        if (bound > 0) {
            E.c_2.v(registry.c[0]);
            throw null;
        }
        Object[] elements = registry.c;
        for (int i = 0; i < bound; i++) {
            elements[i] = null;
        }
        registry.d = 0;
    }
}
