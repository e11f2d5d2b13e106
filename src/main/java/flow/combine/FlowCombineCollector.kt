package flow.combine

import kotlinx.coroutines.CoroutineScope

/**
 * Builds a block that runs [block] with the scope it is started in and this collector.
 */
internal fun <C> C.collectTo(
    block: suspend CoroutineScope.(C) -> Unit
): suspend CoroutineScope.() -> Unit = { block(this, this@collectTo) }
