package app.outbox

import app.quavano.ClickDeliveryResult
import com.belreza.nativeandroidapp.startup.attribution.ClickPrepareResult
import kotlinx.coroutines.Deferred

/**
 * What a tracked click's navigation job waits for (ProductClickNavigator.captureClick): whether the
 * click was saved (first), its delivery result (second), and what releases its waiting slot
 * (callback).
 */
class ImageCache(
    @JvmField val first: Deferred<ClickPrepareResult>,
    @JvmField val second: Deferred<ClickDeliveryResult>,
    @JvmField val callback: () -> Unit,
)
