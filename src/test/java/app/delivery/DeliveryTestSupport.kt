package app.delivery

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.close
import app.outbox.CommonUtils
import app.quavano.AttributionInitializer
import app.startup.StartupInitializer
import com.belreza.nativeandroidapp.startup.attribution.NoOpAttributionGateway
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Test helper for the outboxes: start-up built again on this test's application, with the host online; waiting. */
object DeliveryTestSupport {
    /** The host's network is online (Robolectric's default one lacks INTERNET). */
    @JvmStatic
    fun hostOnline(context: Context) {
        val network = context.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
    }

    /**
     * Online host, its own WorkManager (the process-wide one would keep the previous test's application), the device
     * id, fresh outboxes and no cached credential; then start-up runs again.
     */
    fun freshStartUp(context: Context, androidId: String) {
        hostOnline(context)
        runCatching { WorkManagerImpl.getInstance(context).close() }
        WorkManagerImpl.setDelegate(WorkManagerImpl(context, Configuration.Builder().build()))
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, androidId)
        AttributionInitializer.sharedInstance?.scope?.cancel()
        AttributionInitializer.sharedInstance = null
        AppEnterDelivery.delivery?.scope?.cancel()
        AppEnterDelivery.delivery = null
        StartupInitializer.initialized = false
        CommonUtils.setCachedCredentials(null)
        StartupInitializer.INSTANCE.initialize(context, NoOpAttributionGateway())
    }

    /** The network comes back: the callbacks the outboxes registered make the waiting rows due now. */
    fun networkComesBack(context: Context) {
        val callbacks = shadowOf(context.getSystemService(ConnectivityManager::class.java)).networkCallbacks
        assertEquals(2, callbacks.filterIsInstance<NetworkStateCallback>().size)
        callbacks.filterIsInstance<NetworkStateCallback>().forEach {
            it.onLost(ShadowNetwork.newInstance(1))
            it.onAvailable(ShadowNetwork.newInstance(1))
        }
    }

    /** The rows still stored in the click outbox. */
    @JvmStatic
    fun storedClicks(): Int = AttributionInitializer.sharedInstance!!.store.readableDatabase
        .rawQuery("SELECT count(*) FROM click_outbox", null).use { it.moveToFirst(); it.getInt(0) }

    /** Runs the main looper until the check holds; fails after millis. */
    fun await(what: String, millis: Long = 20_000, check: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!check()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(50)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        }
    }
}
