package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Launches a coroutine on a scope; the trailing flags argument of the callers is not used.
 */
object CoroutineLauncher {

    /** A new scope of its own, on the main thread, tied to no screen. */
    @JvmStatic
    fun createScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    @JvmStatic
    fun getScope(): CoroutineScope = createScope()

    @JvmStatic
    fun newScope(): CoroutineScope = createScope()

    @JvmStatic
    @JvmOverloads
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext? = null,
        block: suspend CoroutineScope.() -> Unit,
        flags: Int = 0
    ): Job = scope.launch(context ?: EmptyCoroutineContext, block = block)

    /** For callers written against the compiled form: runs block in context and returns its result. */
    @JvmStatic
    fun <T> withContext(
        context: CoroutineContext,
        block: suspend CoroutineScope.() -> T,
        continuation: Continuation<T>
    ): Any? = withContextBridge(context, block, continuation)

    @Suppress("UNCHECKED_CAST")
    private fun <T> withContextBridge(
        context: CoroutineContext,
        block: suspend CoroutineScope.() -> T,
        continuation: Continuation<T>
    ): Any? {
        val call: suspend () -> T = { kotlinx.coroutines.withContext(context, block) }
        return (call as (Continuation<T>) -> Any?).invoke(continuation)
    }
}
