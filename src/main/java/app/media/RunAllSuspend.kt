package app.media

private suspend fun AiBoundary.runAll(notices: kotlinx.coroutines.Job, scan: kotlinx.coroutines.Job) {
	// Forwards both arguments unchanged, in the same order.
	S2.C_2.u(notices, scan)
}
