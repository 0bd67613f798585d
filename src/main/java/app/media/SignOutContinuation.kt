/*
 * Sets up attribution from the options' context, then returns MediaManager.resolveIdentity().
 */
package app.media

import coil.request.Options

internal class SignOutContinuation(private val client: Options) {
    suspend fun run(): Any? {
        MediaManager.setupAttribution(client.context)
        return MediaManager.resolveIdentity()
    }
}
