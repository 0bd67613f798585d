package app.util

import app.media.envelope.EnvelopeException
import java.io.IOException
import javax.net.ssl.SSLException

/** Tells a failure that retrying cannot mend from one that may pass (time, plain I/O, cancellation). */
object ErrorClassifier {
    @JvmStatic
    fun isFatal(error: Throwable?): Boolean = when (error) {
        null -> false
        is EnvelopeException -> error.errorCode !in setOf("TIME_BUDGET", "MEDIA_IO_RETRYABLE", "CANCELLED")
        is SSLException -> true
        is IOException -> false
        else -> true
    }
}
