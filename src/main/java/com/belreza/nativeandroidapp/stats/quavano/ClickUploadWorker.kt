package com.belreza.nativeandroidapp.stats.quavano

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.quavano.AttributionInitializer
import app.startup.StartupInitializer
import com.belreza.nativeandroidapp.startup.attribution.NoOpAttributionGateway

/**
 * Background delivery of the click outbox, scheduled by QuavaNoScheduler and ScheduleUploadAction.
 * WorkManager may start the process for it, so it makes sure start-up ran first.
 */
class ClickUploadWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        if (!StartupInitializer.initialized) {
            StartupInitializer.INSTANCE.initialize(applicationContext, NoOpAttributionGateway())
        }
        return if (AttributionInitializer.isAttributionReady()) Result.success() else Result.retry()
    }
}
