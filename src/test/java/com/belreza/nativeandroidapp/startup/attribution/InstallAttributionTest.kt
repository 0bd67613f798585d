/*
 * Exercises the install claim through StartupInitializer.attributionManager against the
 * StandInServer, reading results from attributionStore and the server's request log. setUp sets an
 * ANDROID_ID, clears cached credentials and reruns start-up with a NoOpAttributionGateway.
 * tearDown restores the credential lifetime, which one test shortens. launch wraps claimFromLaunch
 * in runBlocking; requests counts logged requests by path, so tests compare before and after;
 * freshInstall clears the two preference files and the cached credentials, as a reinstall on the
 * same device would.
 */
package com.belreza.nativeandroidapp.startup.attribution

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.outbox.CommonUtils
import api.signing.SigningCredential
import app.startup.StartupInitializer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.AttributionRoutes
import standin.StandInServer
import stats.InstallReporter

/** The install claim, request signing, credential refresh, product-event prepare and install report, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class InstallAttributionTest {
    private lateinit var context: Context
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer.start()
        context = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        StartupInitializer.initialized = false
        CommonUtils.setCachedCredentials(null)
        StartupInitializer.INSTANCE.initialize(context, NoOpAttributionGateway())
    }

    @After
    fun tearDown() {
        AttributionRoutes.credentialSeconds = 3600
    }

    /**
     * Getters rather than fields, because a field would be read when the test object is built,
     * before setUp's initialize sets these instances.
     */
    private val store get() = StartupInitializer.attributionStore
    private val manager get() = StartupInitializer.attributionManager

    private fun launch(link: String?): AttributionContext? = runBlocking {
        manager.claimFromLaunch(context, link?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) })
    }

    /**
     * Log entries end with a space and the path, so "POST line-a.example /api/data/install/claim"
     * counts toward /api/data/install/claim.
     */
    private fun requests(path: String) = server.log.count { it.endsWith(" $path") }

    private fun freshInstall() {
        for (name in listOf("install_attribution_store", "api_credential_secure_store")) {
            context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit()
        }
        CommonUtils.setCachedCredentials(null)
    }

    @Test
    fun deepLinkClaimStoresClaimAndCredential_relaunchReclaimsTheSameInstall() {
        val link = AttributionRoutes.installLink("ch_a")
        // The claim returns a positive claim id and an itr_ trace id, and the link's channel is
        // stored.
        val claimed = launch(link)!!
        assertTrue(claimed.installClaimId > 0)
        assertTrue(claimed.installTraceId.startsWith("itr_"))
        assertEquals("ch_a", store.read().channelNo)
        val credential = store.readSigningCredential(store.read())!!
        assertEquals(AttributionRoutes.credentials[credential.credentialId]!!.secret, credential.secret)
        val secure = context.getSharedPreferences("api_credential_secure_store", Context.MODE_PRIVATE)
        // The stored preference must not hold the secret as plain text.
        assertFalse(secure.getString("signing_secret", "")!!.contains(credential.secret))
        assertNotNull(store.read().credentialRefreshSignature.ifBlank { null })

        // A second launch with the same link returns the same claim; after freshInstall, the claim
        // id and appInstallId still match the first ones.
        assertEquals(claimed.installClaimId, launch(link)!!.installClaimId)
        freshInstall()
        val reclaimed = launch(link)!!
        assertEquals(claimed.installClaimId, reclaimed.installClaimId)
        assertEquals(claimed.appInstallId, store.read().appInstallId)
    }

    @Test
    fun rejectedTokenIsDroppedAndTheInstallClaimedWithThePackagedChannel() {
        context.getSharedPreferences("install_attribution_store", Context.MODE_PRIVATE).edit()
            .putString("walle_channel", "ch_w").putString("channel_no", "ch_w").commit()
        // Replaces the 64-hex-digit signature, so the token no longer passes the server's check.
        val forged = AttributionRoutes.installLink("ch_w").replace(Regex("signature=[0-9a-f]{64}"), "signature=" + "0".repeat(64))
        val before = requests("/api/data/install/claim")
        val claimed = launch(forged)!!
        // Two claim requests: one carrying the token, which is refused, then one without it under
        // the packaged channel ch_w.
        assertEquals(before + 2, requests("/api/data/install/claim"))
        assertTrue(claimed.installClaimId > 0)
        // The refused token is cleared from the store, while the channel stays ch_w.
        assertEquals("", store.read().installToken)
        assertEquals("ch_w", store.read().channelNo)
    }

    @Test
    fun nothingIsClaimedOrSentWithoutTokenChannelOrCredential() {
        val claims = requests("/api/data/install/claim")
        val prepares = requests("/api/data/product/prepare")
        // Without a link, launch returns null. Prepare fails with no credential, and fails again
        // once a channel is stored; neither case adds a claim or prepare request.
        assertEquals(null, launch(null))
        assertFalse(runBlocking { manager.prepareProductEvent(7, "detail_page", "detail_view") }.success)
        context.getSharedPreferences("install_attribution_store", Context.MODE_PRIVATE).edit().putString("channel_no", "ch_c").commit()
        assertFalse(runBlocking { manager.prepareProductEvent(7, "detail_page", "detail_view") }.success)
        assertEquals(claims, requests("/api/data/install/claim"))
        assertEquals(prepares, requests("/api/data/product/prepare"))
    }

    @Test
    fun prepareIsSignedAndAWrongSecretIsRefused() {
        launch(AttributionRoutes.installLink("ch_p"))!!
        val prepared = runBlocking { manager.prepareProductEvent(7, "detail_page", "detail_view") }
        assertTrue(prepared.errorMessage, prepared.success)
        assertTrue(prepared.traceId.startsWith("clk"))

        val good = store.readSigningCredential(store.read())!!
        // Only the secret changes and every other field is copied, so the server's refusal shows
        // the request is signed with that secret.
        store.saveSigningCredential(SigningCredential("wrong" + good.secret, good.credentialId, good.issuedAt, good.expiresAt,
            good.appInstallId, good.installClaimId, good.deviceId, good.channelNo, good.subChannelNo, good.signatureAlg))
        val refused = runBlocking { manager.prepareProductEvent(7, "detail_page", "detail_view") }
        assertFalse(refused.success)
    }

    @Test
    fun staleCredentialIsRefreshedWithTheRefreshEnvelope() {
        // A credential lasting 200 s is stale by the next prepare. The lifetime goes back to 3600
        // before that prepare, so the refreshed credential has more than 3000 s left.
        AttributionRoutes.credentialSeconds = 200
        launch(AttributionRoutes.installLink("ch_r"))!!
        val stale = store.readSigningCredential(store.read())!!
        AttributionRoutes.credentialSeconds = 3600
        val refreshes = requests("/api/data/credential/refresh")
        assertTrue(runBlocking { manager.prepareProductEvent(7, "detail_page", "detail_view") }.success)
        // Exactly one refresh request is made, and it yields a credential with a new id.
        assertEquals(refreshes + 1, requests("/api/data/credential/refresh"))
        val fresh = store.readSigningCredential(store.read())!!
        assertNotEquals(stale.credentialId, fresh.credentialId)
        assertTrue(fresh.expiresAt - System.currentTimeMillis() / 1000 > 3000)
    }

    @Test
    fun installIsReportedOncePerInstall() {
        val claimed = launch(AttributionRoutes.installLink("ch_i"))!!
        // Clears any in-flight flag left by start-up's own report, so this call is not held back.
        InstallReporter.inFlight.set(false)
        InstallReporter.reportInstall(context, true)
        val prefs = context.getSharedPreferences("stats_reporter_prefs", Context.MODE_PRIVATE)
        val deadline = System.currentTimeMillis() + 10_000
        // Polls up to 10 s for the once-per-install flag in stats_reporter_prefs.
        while (!prefs.getBoolean("install_reported_v1", false) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        assertTrue(prefs.getBoolean("install_reported_v1", false))
        // With the flag set, a second report must send nothing: 300 ms later there is still one
        // report for this appInstallId.
        InstallReporter.reportInstall(context, true)
        Thread.sleep(300)
        val reports = AttributionRoutes.installReports.filter { it.get("app_install_id")?.asString == claimed.appInstallId }
        assertEquals(1, reports.size)
        assertEquals("ch_i", reports[0].get("channel_no").asString)
    }

    @Test
    fun reportAskedForBeforeStartupIsSentByALaterCall() {
        launch(AttributionRoutes.installLink("ch_e"))!!
        InstallReporter.inFlight.set(false)
        StartupInitializer.initialized = false
        // With initialized false the report is asked for before start-up. The loop waits for that
        // attempt to end, and the call after initialized is set sends the report. Both loops share
        // the one 10 s deadline.
        InstallReporter.reportInstall(context, false)
        val deadline = System.currentTimeMillis() + 10_000
        while (InstallReporter.inFlight.get() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        assertFalse(InstallReporter.inFlight.get())
        StartupInitializer.initialized = true
        InstallReporter.reportInstall(context, true)
        val prefs = context.getSharedPreferences("stats_reporter_prefs", Context.MODE_PRIVATE)
        while (!prefs.getBoolean("install_reported_v1", false) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        assertTrue(prefs.getBoolean("install_reported_v1", false))
    }
}
