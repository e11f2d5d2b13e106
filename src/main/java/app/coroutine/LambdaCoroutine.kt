/*
 * The same two-step continuation as the context variant, but restricted and without a context: the
 * first resume calls the block with the receiver and itself, and the second returns the result or
 * rethrows its failure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

internal class LambdaCoroutine(
    completion: Continuation<Any?>?,
    val receiver: Any?,
    val block: Function2<Any?, Continuation<Any?>, Any?>
) :
    RestrictedContinuationImpl(completion) {

    private var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (label) {
            0 -> {
                label = 1
                result.getOrThrow()
                block.invoke(receiver, this)
            }
            1 -> {
                label = 2
                result.getOrThrow()
            }
            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }
}
