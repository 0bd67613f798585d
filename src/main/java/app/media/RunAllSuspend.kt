/*
 * A private extension that passes both arguments unchanged to S2.C_2.u.
 */
package app.media

private suspend fun AiBoundary.runAll(notices: S2.g0_2, scan: S2.g0_2) {
	S2.C_2.u(notices, scan)
}
