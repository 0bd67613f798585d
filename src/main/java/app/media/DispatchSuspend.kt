/*
 * A private suspend extension that returns the result of MediaManager.resolveIdentity.
 */
package app.media

private suspend fun MediaManager.dispatch() = MediaManager.resolveIdentity()
