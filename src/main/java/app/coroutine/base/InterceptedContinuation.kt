package app.coroutine.base

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.internal.DispatchedContinuation

abstract class InterceptedContinuation(
    completion: Continuation<Any?>?,
    private val _context: CoroutineContext?,
) : app.coroutine.base.ContinuationBase(completion) {
    constructor(completion: Continuation<Any?>?) : this(completion, completion?.context)

    override val context: CoroutineContext
        get() = _context!!

    @Transient
    private var intercepted: Continuation<Any?>? = null

    /**
     * Built once and cached. Without an interceptor in the context, the continuation itself is
     * cached and returned.
     */
    fun intercepted(): Continuation<Any?> = intercepted
        ?: (context[ContinuationInterceptor]?.let { DispatchedContinuation(it as CoroutineDispatcher, this) } ?: this)
            .also { intercepted = it }

    override fun releaseIntercepted() {
        val intercepted = intercepted
        // Only a wrapper made by intercepted() is released. Afterwards the field holds
        // ReleasedContinuation, so no new wrapper is built.
        if (intercepted != null && intercepted !== this) {
            context[ContinuationInterceptor]!!
            (intercepted as DispatchedContinuation<*>).j()
        }
        // marks this continuation as released
        this.intercepted = ReleasedContinuation
    }
}
