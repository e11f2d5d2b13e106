package app.core

import kotlinx.coroutines.CoroutineDispatcher

/**
 * The dispatchers of package coroutines under this package's name.
 */
object AppDispatchers {
    @JvmField
    val io: CoroutineDispatcher = coroutines.AppDispatchers.io
}
