/*
 * Tests InstallTokenResolver over a store from AttributionStore.create, with both other
 * dependencies null. A query carrying an install token, a channel, issue and expiry times, a nonce
 * and a signature is accepted from a launch deep link or from clipboard text, and its fields are
 * stored. Envelopes with a bad time window are refused. Once a credential is cached, the signature
 * must equal an HMAC-SHA256 of the other fields. query builds that envelope, valid by default for
 * 600 s from now.
 */
package com.belreza.nativeandroidapp.startup.attribution

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.outbox.CommonUtils
import api.signing.RequestSigner
import api.signing.SigningCredential
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Install-token seeds from the launch deep link and the clipboard, and the envelope checks that accept them. */
@RunWith(RobolectricTestRunner::class)
class InstallTokenResolverTest {
    private lateinit var context: Context
    private lateinit var store: AttributionStore
    private lateinit var resolver: InstallTokenResolver
    /**
     * In seconds, the unit of issued_at and expires_at in the envelope.
     */
    private val now = System.currentTimeMillis() / 1000
    private val token = "itk_abcdefghijklmnopqrstuvwxyz012345"

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        store = AttributionStore.create(context)
        resolver = InstallTokenResolver(store, null, null)
    }

    @After
    fun tearDown() {
        CommonUtils.setCachedCredentials(null)
    }

    private fun query(issuedAt: Long = now, expiresAt: Long = now + 600, signature: String = "ab".repeat(32)) =
        "install_token=$token&channel_no=ch1&issued_at=$issuedAt&expires_at=$expiresAt&nonce=nonce.0123456789abcdef" +
            "&signature_alg=HMAC-SHA256&signature=$signature"

    private fun resolveLink(query: String) =
        resolver.resolve(context, Intent(Intent.ACTION_VIEW, Uri.parse("txsppj://install?$query")))

    @Test
    fun deepLinkSeedIsAcceptedAndStored() {
        assertEquals(token, resolveLink(query()))
        assertEquals(token, store.read().installToken)
        assertEquals("ch1", store.read().channelNo)
        assertEquals("nonce.0123456789abcdef", store.read().installTokenNonce)
    }

    @Test
    fun clipboardTextWithTheQueryAfterAnotherSchemeIsRead() {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "note: open it?" + query()))
        // With no intent, resolve reads the clipboard and finds the token although the query
        // follows unrelated text and a question mark.
        assertEquals(token, resolver.resolve(context, null))
    }

    @Test
    fun expiredOrTooLongLivedEnvelopesAreRefused() {
        // Refused windows: one that expired a second ago, one with a 3600 s lifetime, and one
        // issued 600 s ahead; none leaves a token in the store.
        assertEquals("", resolveLink(query(issuedAt = now - 900, expiresAt = now - 1)))
        assertEquals("", resolveLink(query(expiresAt = now + 3600)))
        assertEquals("", resolveLink(query(issuedAt = now + 600, expiresAt = now + 900)))
        assertEquals("", store.read().installToken)
    }

    @Test
    fun withAMatchingCredentialTheSignatureIsChecked() {
        CommonUtils.setCachedCredentials(
            SigningCredential("k3y", "cred_1", now - 10, now + 3600, "app_1", 9, "dev_1", "ch1", "", "HMAC-SHA256")
        )
        // With cred_1 cached for channel ch1, the default signature fails. The accepted one is the
        // HMAC, keyed with the credential's secret, of the query string built from every field
        // except signature.
        assertEquals("", resolveLink(query()))
        val signed = RequestSigner.hmacSha256(
            RequestSigner.buildQueryString(
                mapOf(
                    "install_token" to token, "issued_at" to "$now", "expires_at" to "${now + 600}",
                    "nonce" to "nonce.0123456789abcdef", "signature_alg" to "HMAC-SHA256", "channel_no" to "ch1"
                )
            ),
            "k3y"
        )
        assertEquals(token, resolveLink(query(signature = signed)))
    }
}
