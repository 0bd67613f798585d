package app.work

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest

/**
 * Enqueues a click-outbox upload (QuavaNoScheduler): kind 8 the one-time drain, kind 9 the periodic
 * recovery, each as unique work that is kept while it is enqueued.
 */
class ScheduleTask(
    private val context: Context,
    private val kind: Int,
    private val request: WorkRequest,
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        8 -> WorkManager.getInstance(context)
            .enqueueUniqueWork("android-click-drain-v1", ExistingWorkPolicy.KEEP, request as OneTimeWorkRequest)
        else -> WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "android-click-recovery-v1", ExistingPeriodicWorkPolicy.KEEP, request as PeriodicWorkRequest,
        )
    }
}
