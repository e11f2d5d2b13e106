/*
 * Forwards to coroutines.CoroutineLauncher. createScope and getScope each return a new main-thread
 * SupervisorJob scope, not a shared one, so the caller must cancel it.
 */
package coroutine

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * The launcher of package coroutines under this package's name.
 */
object CoroutineLauncher {
    @JvmStatic
    fun createScope(): CoroutineScope = coroutines.CoroutineLauncher.createScope()

    @JvmStatic
    fun getScope(): CoroutineScope = coroutines.CoroutineLauncher.getScope()

    /**
     * A null context leaves the scope's own dispatcher, Main for scopes made here.
     */
    @JvmStatic
    @JvmOverloads
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext? = null,
        block: suspend CoroutineScope.() -> Unit,
        flags: Int = 0
    ): Job = coroutines.CoroutineLauncher.launch(scope, context, block, flags)
}
