/*
 * Holds a CompletableDeferred service and an AtomicReference pending slot that starts out null.
 */
package app.quavano;

import kotlinx.coroutines.CompletableDeferred;

import java.util.concurrent.atomic.AtomicReference;

public final class QuavaNoState {

        public final CompletableDeferred service;
        public final AtomicReference pending;

        public QuavaNoState(CompletableDeferred service) {
            this.service = service;
            this.pending = new AtomicReference(null);
        }
}
