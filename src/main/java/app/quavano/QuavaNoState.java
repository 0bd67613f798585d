package app.quavano;

import app.async.QuavaNoService;
import app.async.QuavaNoServiceImpl;

import java.util.concurrent.atomic.AtomicReference;

public final class QuavaNoState {

        public final QuavaNoService service;
        public final AtomicReference pending;

        public QuavaNoState(QuavaNoServiceImpl service) {
            this.service = service;
            // pending starts as null. AtomicReference allows atomic compare-and-set across
            // threads.
            this.pending = new AtomicReference(null);
        }
}
