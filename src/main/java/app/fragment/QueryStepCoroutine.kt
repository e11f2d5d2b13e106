/*
 * Loads the step whose id comes from the fragment's arguments, records its dream on the fragment
 * as a side effect, and returns the step. BindStepCoroutine runs it on the IO dispatcher and reads
 * both results afterwards. It never suspends, so invokeSuspend needs no label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.fragment

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryDreamById
import nian.so.model.queryStepById

internal class QueryStepCoroutine(val fragment: StepDetailFragment2, completion : Continuation<Any?>?):
        SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Step?>, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        QueryStepCoroutine(fragment, completion as Continuation<Any?>)

    override fun invoke(p1: CoroutineScope, p2: Continuation<Step?>): Any? =
        (create(p1, p2) as QueryStepCoroutine).invokeSuspend(Result.success(Unit))

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()

        val step = NianStore.getInstance().queryStepById((fragment.stepId as Number).toLong())

        // When no step is found, the dream query receives a null id.
        fragment.dream = NianStore.getInstance().queryDreamById(step?.dreamId)
        return step
    }
}
