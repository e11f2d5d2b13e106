/*
 * Stands for a context with no elements: get finds nothing, fold returns its initial value,
 * removal changes nothing and plus returns the added context.
 */
package app.coroutines.context

import java.io.Serializable

public object EmptyContext : CoroutineContext, Serializable {
    override fun <R> fold(initial: R, operation: (R, CoroutineElement) -> R): R = initial
    override fun get(key: ContextKey<*>): CoroutineElement? = null
    override fun minusKey(key: ContextKey<*>): CoroutineContext = this
    override fun plus(context: CoroutineContext): CoroutineContext = context
    override fun hashCode(): Int = 0
    override fun toString(): String = "EmptyCoroutineContext"
}
