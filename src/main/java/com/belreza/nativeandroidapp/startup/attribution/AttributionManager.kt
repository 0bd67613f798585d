/*
 * Coordinates install attribution at launch: it reads a Walle channel through WalleChannelReader
 * and saves it in the store, resolves an install token, and asks the repository to claim the
 * install. primeFromLaunch only seeds local state, while claimFromLaunch repeats that seeding and
 * then claims over the repository, turning failures into null except coroutine cancellation.
 * Product click and event preparation forward straight to the repository, which the provider
 * supplies on each call.
 */
package com.belreza.nativeandroidapp.startup.attribution

import android.content.Context
import android.content.Intent
import android.util.Log
import kotlin.coroutines.cancellation.CancellationException

class AttributionManager(
    private val store: AttributionStore,
    private val tokenResolver: InstallTokenResolver,
    private val repositoryProvider: () -> InstallAttributionRepository
) {
    fun currentContext(): AttributionContext {
        return store.read()
    }

    fun primeFromLaunch(context: Context, intent: Intent?): Boolean {
        Log.i(TAG, "attribution start: prime launch seed")
        // The channel is saved before the token is checked, so it is stored even when a token
        // exists; the result is true if the token is non-blank or a channel was saved.
        val primeWalleChannel = primeWalleChannel(context)
        return !tokenResolver.resolve(context, intent).isNullOrBlank() || primeWalleChannel
    }

    suspend fun claimFromLaunch(context: Context, intent: Intent?): AttributionContext? {
        Log.i(TAG, "attribution start: claim launch")
        primeWalleChannel(context)
        val installToken = tokenResolver.resolve(context, intent)
        val current = store.read()
        // The store is read after priming, so a channel just saved counts here. The claim is
        // skipped only when both the token and the stored channel are empty, so claimInstall can
        // still receive a null or blank token.
        if (installToken.isNullOrBlank() && !current.hasChannel()) {
            Log.i(TAG, "install-claim skip: install_token empty and walle/channel empty")
            return null
        }
        Log.i(
            TAG,
            "install-claim request start: token=${!installToken.isNullOrBlank()}, walle=${current.walleChannel}, channel=${current.channelNo}"
        )
        return runCatching {
            repositoryProvider().claimInstall(installToken)
        }.onFailure { t: Throwable ->
            if (t is CancellationException) throw t
            Log.w(TAG, "install-claim failed type=${t::class.java.simpleName}")
        }.getOrNull()
    }

    suspend fun prepareProductClick(productId: Int, source: String): ClickPrepareResult {
        return repositoryProvider().prepareProductClick(productId, source)
    }

    suspend fun prepareProductEvent(productId: Int, source: String, currency: String): ClickPrepareResult {
        return repositoryProvider().prepareProductEvent(productId, source, currency)
    }

    private fun primeWalleChannel(context: Context): Boolean {
        val walleChannel = WalleChannelReader.INSTANCE.readChannel(context)
        if (walleChannel.isNullOrBlank()) {
            Log.i(TAG, "walle channel empty")
            return false
        }
        // When the decision reports preservedClaimedBinding, an already claimed channel is kept
        // despite the new Walle value. The method returns true for any non-blank channel that was
        // read, whatever the decision is.
        val decision = store.saveWalleChannel(walleChannel)
        Log.i(
            TAG,
            if (decision != null && decision.preservedClaimedBinding) {
                "walle channel changed to $walleChannel; preserve claimed channel=${decision.channelNo}"
            } else {
                "walle channel saved: $walleChannel"
            }
        )
        return true
    }

    companion object {
        private const val TAG = "AttributionManager"
    }
}
