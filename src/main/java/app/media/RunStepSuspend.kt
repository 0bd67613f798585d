package app.media

private suspend fun CancelControl.runStep(owner: S2.o_2): Boolean {
	// Always returns true once this returns; a throw propagates.
	owner.D()
	return true
}
