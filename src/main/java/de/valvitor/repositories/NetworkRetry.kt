/*
 * Retries a suspending call with a fixed pause for as long as it fails with a transient network
 * error, with no attempt limit; any other failure propagates at once.
 */
package de.valvitor.repositories

import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import javax.net.ssl.SSLException
import kotlinx.coroutines.delay

// Retries the block after a delay for as long as it fails with a network error
internal suspend fun <T> retryOnNetworkFailure(
    retryDelayMillis: Long = 10_000L,
    block: suspend () -> T
): T {
    while (true) {
        try {
            return block()
        } catch (cancellation: CancellationException) {
            // Rethrown before the general catch so that a cancelled coroutine stops the loop
            // instead of being treated as a failure, including cancellation raised inside delay.
            throw cancellation
        } catch (failure: Throwable) {
            if (!failure.isRetryableNetworkError()) throw failure
            delay(retryDelayMillis)
        }
    }
}

private fun Throwable.isRetryableNetworkError(): Boolean = when (this) {
    is UnknownHostException,
    is ConnectException,
    is NoRouteToHostException,
    is SocketTimeoutException,
    is SSLException -> true
    else -> false
}
