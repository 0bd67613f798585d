/*
 * Tests app-enter delivery end to end against the local server. An EntryLaunch sent into the
 * delivery is stored as an outbox row, bound to the install claim, posted to
 * /api/data/event/app-enter, and deleted once the server stores it. setUp rebuilds start-up on
 * this test's application with a fixed Android id and primes attribution from a deep link, so no
 * claim exists yet when each test begins. The second test scripts the server through
 * DeliveryRoutes.answers: a retryable answer keeps the row until the network returns, and a
 * rejected answer ends it.
 */
package app.delivery

import android.content.Intent
import android.net.Uri
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.delivery.DeliveryTestSupport.await
import app.startup.StartupInitializer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.AttributionRoutes
import standin.DeliveryRoutes
import standin.StandInServer

/** App-enter events: captured, stored in the outbox bound to the install claim, delivered signed, with retry. */
@RunWith(RobolectricTestRunner::class)
class AppEnterDeliveryTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer
    /**
     * The delivery that freshStartUp recreates. visibleRect accepts events through trySend, and
     * layoutParams.nextDueAt() is null once no row is waiting.
     */
    private val outbox get() = AppEnterDelivery.delivery!!

    @Before
    fun setUp() {
        server = StandInServer.start()
        // Scripted answers left from an earlier test would otherwise change how the server
        // answers.
        DeliveryRoutes.answers.clear()
        DeliveryTestSupport.freshStartUp(context, "d1e2f3a4b5c60718")
        // The launch's deep link gives the install token and the channel; the claim is still to come.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(AttributionRoutes.installLink("ch_enter")))
        assertTrue(StartupInitializer.attributionManager.primeFromLaunch(context, link))
    }

    /**
     * Only entries the server stored for this page and this test's device id count, because setUp
     * does not clear that list.
     */
    private fun delivered(page: String) = DeliveryRoutes.appEnters.filter {
        it.get("entry_page").asString == page && it.get("device_id").asString == "d1e2f3a4b5c60718"
    }

    /**
     * Counts every request to the app-enter path in the server's log, whether it was stored,
     * retried or rejected.
     */
    private fun requests() = server.log.count { it.endsWith(" /api/data/event/app-enter") }

    @Test
    fun entryBeforeTheClaimIsBoundToItAndDeliveredSigned() {
        val sent = DeliveryRoutes.appEnters.size
        // trySend must succeed at once. The entry is sent before this test makes any claim call.
        assertTrue(outbox.visibleRect.trySend(EntryLaunch("deeplink", System.currentTimeMillis())).isSuccess)
        await("the stand-in to store the entry") { DeliveryRoutes.appEnters.size > sent && delivered("deeplink").isNotEmpty() }
        val claimed = StartupInitializer.attributionStore.read()
        val event = delivered("deeplink").last()
        assertTrue(claimed.installClaimId > 0)
        // The stored event carries the claim id and install id that the attribution store holds
        // afterwards, and the channel from the deep link. This shows the row was bound to a claim
        // that did not yet exist when the entry was captured.
        assertEquals(claimed.installClaimId.toString(), event.get("install_claim_id").asString)
        assertEquals(claimed.appInstallId, event.get("app_install_id").asString)
        assertEquals("ch_enter", event.get("channel_no").asString)
        await("the row to be deleted") { outbox.layoutParams.nextDueAt() == null }
        // The upload worker the outbox scheduled finds nothing left to deliver.
        await("the drain work to succeed") {
            WorkManager.getInstance(context).getWorkInfosForUniqueWork("android-app-enter-drain-v1").get()
                .any { it.state == WorkInfo.State.SUCCEEDED }
        }
    }

    @Test
    fun retryableAnswerKeepsTheRowUntilTheNetworkComesBack_rejectedAnswerEndsIt() {
        // Claims the install first, so this test's entries can be bound without waiting for a
        // claim.
        runBlocking { StartupInitializer.attributionManager.claimFromLaunch(context, null) }
        // Keys take the form entry:<page>; main entries get a retryable answer.
        DeliveryRoutes.answers["entry:main"] = "retryable"
        val before = requests()
        outbox.visibleRect.trySend(EntryLaunch("main", System.currentTimeMillis()))
        await("the first try") { requests() > before }
        // Gives the delivery time to act on the answer. The row must still be waiting for a later
        // try, and nothing may be stored yet.
        Thread.sleep(300)
        assertNotNull("a retryable answer keeps the row", outbox.layoutParams.nextDueAt())
        assertTrue(delivered("main").isEmpty())

        DeliveryRoutes.answers.clear()
        // Clearing the script alone does not resend anything. The network callbacks make the
        // waiting row due now, and the four-second wait bounds that retry.
        DeliveryTestSupport.networkComesBack(context)
        await("the next try to be stored", 4_000) { delivered("main").isNotEmpty() }
        await("the row to be deleted") { outbox.layoutParams.nextDueAt() == null }

        DeliveryRoutes.answers["entry:splash"] = "rejected"
        val tries = requests()
        outbox.visibleRect.trySend(EntryLaunch("splash", System.currentTimeMillis()))
        await("the rejected try") { requests() > tries }
        // A rejected answer deletes the row without a retry, and the server stores nothing for
        // splash.
        await("the rejected row to be deleted") { outbox.layoutParams.nextDueAt() == null }
        assertTrue(delivered("splash").isEmpty())
    }
}
