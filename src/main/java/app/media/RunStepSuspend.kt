package app.media

private suspend fun CancelControl.runStep(owner: kotlinx.coroutines.CompletableDeferred): Boolean {
	// Always returns true once this returns; a throw propagates.
	owner.D()
	return true
}
