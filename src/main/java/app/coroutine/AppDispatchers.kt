package app.coroutine

import kotlinx.coroutines.CoroutineDispatcher

/**
 * The dispatchers of package coroutines under this package's name.
 */
object AppDispatchers {
    @JvmField
    val IO: CoroutineDispatcher = coroutines.AppDispatchers.IO
}
