/*
 * Tests the click outbox behind ProductClickNavigator.captureClick. setUp starts the
 * StandInServer, clears its scripted answers, runs a fresh start-up and claims the install from a
 * deep link, so QuavaNo's shared instance exists. The helpers read the click_outbox table
 * directly: they find a row by the product_id inside event_json, then read its state, next_at_ms
 * and reason. The tests cover a retryable answer that waits and is delivered later, a rejected one
 * that ends TERMINAL, a click before the outbox exists, and repeated inserts under one event id.
 */
package app.quavano

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.delivery.DeliveryTestSupport
import app.delivery.DeliveryTestSupport.await
import app.product.ProductClickNavigator
import app.startup.StartupInitializer
import java.util.UUID
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.AttributionRoutes
import standin.DeliveryRoutes
import standin.StandInServer

/** Product clicks: reserved, captured, stored in the click outbox, delivered signed, the redirect handed back. */
@RunWith(RobolectricTestRunner::class)
class ClickOutboxTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var quavaNo: QuavaNo

    @Before
    fun setUp() {
        StandInServer.start()
        DeliveryRoutes.answers.clear()
        DeliveryTestSupport.freshStartUp(context, "c1d2e3f4a5b60718")
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(AttributionRoutes.installLink("ch_click")))
        // The claim must be stored before QuavaNo is read; the !! makes setUp fail at once if
        // start-up did not create it.
        runBlocking { StartupInitializer.attributionManager.claimFromLaunch(context, link) }
        quavaNo = AttributionInitializer.sharedInstance!!
    }

    /** A tracked product's click, as a tab's product view makes it; returns where the app navigates, if anywhere. */
    private fun click(productId: Int, wait: Boolean = true): String? {
        // The navigation callback sets opened and await polls it; with wait false the helper
        // returns at once, null if nothing was set yet.
        var opened: String? = null
        ProductClickNavigator.captureClick(context, ProcessLifecycleOwner.get().lifecycleScope, productId, "home",
            "https://fallback.example/p") { opened = it as String }
        if (wait) await("the navigation") { opened != null }
        return opened
    }

    /** The click event stored for a product, by its id. */
    private fun eventOf(productId: Int): String {
        await("the click to be stored") { storedEvent(productId) != null }
        return storedEvent(productId)!!
    }

    /**
     * The LIKE pattern matches the id as a quoted JSON string: product 77 becomes
     * %"product_id":"77"%, so a row for 770 does not match.
     */
    private fun storedEvent(productId: Int) = quavaNo.store.readableDatabase.rawQuery(
        "SELECT event_id FROM click_outbox WHERE event_json LIKE ?", arrayOf("%\"product_id\":\"$productId\"%"),
    ).use { if (it.moveToFirst()) it.getString(0) else null }

    private fun row(eventId: String) = quavaNo.store.readableDatabase.rawQuery(
        "SELECT state,next_at_ms,reason FROM click_outbox WHERE event_id=?", arrayOf(eventId),
    ).use { if (it.moveToFirst()) Triple(it.getString(0), it.getLong(1), it.getString(2)) else null }

    @Test
    fun retryableClickWaitsOnTheScheduleAndIsDeliveredWhenTheNetworkComesBack_rejectedEnds() {
        // The answer keyed product:77 scripts the server's reply to that product's click.
        DeliveryRoutes.answers["product:77"] = "retryable"
        // The navigation does not wait for the retry: it opens the product's own link.
        assertEquals("https://fallback.example/p", click(77))
        val eventId = eventOf(77)
        val (state, nextAt, reason) = row(eventId)!!
        assertEquals("RETRY_WAIT" to "SERVER_RETRYABLE", state to reason)
        // next_at_ms lies in the future, so the row waits on its retry schedule instead of being
        // resent at once.
        assertTrue(nextAt > System.currentTimeMillis())

        DeliveryRoutes.answers.clear()
        // networkComesBack lets the waiting row go before its scheduled time; the 4,000 ms wait
        // covers that retry, after which the delivered row is deleted.
        DeliveryTestSupport.networkComesBack(context)
        await("the retried click to be stored", 4_000) { DeliveryRoutes.clicks.any { it.get("event_id").asString == eventId } }
        await("the row to be deleted") { row(eventId) == null }

        DeliveryRoutes.answers["product:78"] = "rejected"
        // Without waiting, the helper returns null at once; the stored row for product 78 is then
        // expected to reach TERMINAL.
        assertEquals(null, click(78, wait = false))
        val rejectedId = eventOf(78)
        await("the rejected row to end") { row(rejectedId)?.first == "TERMINAL" }
    }

    @Test
    fun clickBeforeTheOutboxStartsIsCountedAndFallsBack() {
        // With no shared instance the click cannot reach the outbox: it is added to pendingCount,
        // and the navigation still takes the fallback link.
        AttributionInitializer.sharedInstance = null
        val before = AttributionInitializer.pendingCount.get()
        assertEquals("https://fallback.example/p", click(4242))
        assertEquals(before + 1, AttributionInitializer.pendingCount.get())
    }

    @Test
    fun aClickIsStoredOncePerEventId_aDifferentClickUnderTheSameIdIsRefused() {
        // Cancelling QuavaNo's scope stops it from working on the rows inserted here, so the final
        // check can still see PENDING.
        quavaNo.scope.cancel()
        val context = StartupInitializer.installAttributionRepository.readQuavaNoContext()
        val id = UUID.randomUUID().toString()
        val event = QuavaNoEventValidator.createEvent(context, 5, "home", System.currentTimeMillis(), id)
        quavaNo.store.insertEvent(event)
        // Storing the identical event twice raises nothing; only a changed payload under the same
        // event id throws the conflict message.
        quavaNo.store.insertEvent(event)
        val conflict = runCatching { quavaNo.store.insertEvent(event.copy(attributes = event.attributes + ("product_id" to "6"))) }
        assertEquals("CLICK_EVENT_STORAGE_CONFLICT", conflict.exceptionOrNull()?.message)
        assertEquals("PENDING", row(id)!!.first)
    }
}
