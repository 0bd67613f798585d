/*
 * Returns null until startup has finished initializing, and otherwise reads the signing
 * credential, passing forceRefresh through.
 */
package app.media

import api.signing.SigningCredential
import app.startup.StartupInitializer

internal suspend fun MediaManager.readMediaCredential(forceRefresh: Boolean): SigningCredential? {
	if (!StartupInitializer.initialized) return null
	return StartupInitializer.installAttributionRepository
		.readMediaSigningCredential(forceRefresh)
}
