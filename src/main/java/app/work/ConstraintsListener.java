/*
 * Callback that receives the latest constraints state for one work spec.
 */
package app.work;

import androidx.work.impl.constraints.ConstraintsState;
import androidx.work.impl.model.WorkSpec;

public interface ConstraintsListener {
    void onConstraintsChanged(WorkSpec workSpec, ConstraintsState constraintState);
}
