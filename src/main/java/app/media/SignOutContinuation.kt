package app.media

import app.client.ClientConfig

internal class SignOutContinuation(private val client: ClientConfig) {
    suspend fun run(): Any? {
        // Attribution is set up before identity is resolved.
        MediaManager.setupAttribution(client.context)
        return MediaManager.resolveIdentity()
    }
}
