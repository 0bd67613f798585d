package app.delivery

import android.util.Log
import app.overlay.AppEnterOutbox
import app.outbox.OutboxHub
import S2.C_2
import S2.z_2
import a.a_2
import U2.e
import java.util.concurrent.CancellationException

suspend fun deliveryRetryCoroutine(
    scope: z_2,
    delivery: AppEnterOutbox
) {
    while (C_2.s(scope)) {
        try {
            // Delivers again with a fresh timestamp until deliverAppEnter returns false.
            while (
                run {
                    val now = System.currentTimeMillis()
                    (delivery.screenLocation as OutboxHub).deliverAppEnter(now)
                }
            ) {
            }
            val nextRetry = (delivery.layoutParams as AppEnterOutboxDb).nextDueAt()
            if (nextRetry == null) {
                (delivery.windowLocation as e).C()
                continue
            }
            val delay = a_2.r(nextRetry - System.currentTimeMillis(), 100L, 60_000L)
            C_2.H(delay) { flushCoroutine(delivery) }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            Log.w("AppEnterOutbox", "APP_ENTER_DELIVERY_RETRY_RETAINED")
            C_2.h(1_000)
        }
    }
}
