package com.belreza.nativeandroidapp.stats.appenter

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.delivery.AppEnterDelivery
import app.startup.StartupInitializer
import com.belreza.nativeandroidapp.startup.attribution.NoOpAttributionGateway

/**
 * Background delivery of the app-enter outbox (AppEnterUtils.scheduleAppEnterWork). Succeeds once
 * nothing is due any more, else asks WorkManager to retry.
 */
class AppEnterUploadWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result = uploadPending()

    suspend fun uploadPending(): Result {
        if (!StartupInitializer.initialized) {
            StartupInitializer.INSTANCE.initialize(applicationContext, NoOpAttributionGateway())
        }
        return if (AppEnterDelivery.awaitDrained()) Result.success() else Result.retry()
    }
}
