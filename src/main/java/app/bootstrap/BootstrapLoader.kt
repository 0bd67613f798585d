package app.bootstrap

import android.content.Context
import app.startup.BootstrapFetchTask
import app.startup.LinePoolUpdate
import app.startup.StartupDependency
import com.belreza.nativeandroidapp.startup.bootstrap.BootstrapFetchResult
import kotlinx.coroutines.runBlocking
import provider.RepositoryProvider

/**
 * Fetches the bootstrap config on the calling (worker) thread and turns it into the line-pool
 * update for start-up: no lines when neither a line nor a cached config gave a usable one.
 */
class BootstrapLoader(private val kind: Int) {
    fun load(context: Context): LinePoolUpdate {
        val task = BootstrapFetchTask(RepositoryProvider(StartupDependency.BOOTSTRAP_REPOSITORY))
        val result = runBlocking { task.run() } as BootstrapFetchResult
        val config = result.config
        val lines = if (result.usable) config.channelList else emptyList()
        return LinePoolUpdate(lines, config.channelIndex, config.apiPoolExpiresAt, result.fetched, result.warnings)
    }
}
