/*
 * Suspends until owner completes and then returns true; if owner failed, await rethrows instead.
 */
package app.media

private suspend fun PendingStore.runStep(owner: kotlinx.coroutines.Deferred<*>): Boolean {
	owner.await()
	return true
}
