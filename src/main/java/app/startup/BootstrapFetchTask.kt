/*
 * Builds a repository from the provider's factory, casts it to BootstrapRepository, and returns
 * the result of its fetch-and-cache call.
 */
package app.startup

import provider.RepositoryProvider
import com.belreza.nativeandroidapp.startup.bootstrap.BootstrapRepository

internal class BootstrapFetchTask(
    private val repositoryProvider: RepositoryProvider
) {
    suspend fun run(): Any? {
        val repository = repositoryProvider.factory.invoke() as BootstrapRepository
        return repository.fetchAndCache()
    }
}
