package app.work;

import app.outbox.WorkSpec;

/**
 * Called once per constraint state emitted for the tracked WorkSpec.
 */
public interface ConstraintsListener {
    void onConstraintsChanged(WorkSpec workSpec, ConstraintState constraintState);
}
