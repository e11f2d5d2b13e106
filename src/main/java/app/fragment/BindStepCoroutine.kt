/*
 * Binds a step into the detail fragment. The coroutine loads the step on the IO dispatcher through
 * QueryStepCoroutine, which also sets the fragment's dream, and stores the step on the fragment.
 * It then fills the text views and wires the two click listeners. invokeSuspend is a state
 * machine: label 0 starts the load, and label 1 receives the step when that load suspended.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.fragment

import android.view.View
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.model.Step
import nian.so.helper.RelativeDateFormat
import nian.so.helper.dfYYYYMMDDHHMMSSEEE
import nian.so.helper.timeToLocalDateTime1000

internal class BindStepCoroutine(val fragment: StepDetailFragment2, completion : Continuation<Any?>?):
        SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * 0 before the load starts, 1 while waiting for it to finish.
     */
    private var label = 0

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        BindStepCoroutine(fragment, completion as Continuation<Any?>)

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? =
        (create(p1, p2) as BindStepCoroutine).invokeSuspend(Result.success(Unit))

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()
                val query = QueryStepCoroutine(fragment, null) as suspend CoroutineScope.() -> Step?
                label = 1
                // the step is loaded off the main thread; when that suspends, this coroutine is resumed with it
                val loaded = suspend { withContext(Dispatchers.IO, query) }.startCoroutineUninterceptedOrReturn(this)
                // When suspended, resumption re-enters at label 1 with the loaded step.
                if (loaded === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                fragment.step = loaded as Step?
            }
            1 -> fragment.step = result.getOrThrow() as Step?
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }


        // A null or blank content leaves the view's existing text in place.
        val content = fragment.step?.content?.takeIf { it.isNotBlank() }

        if (content != null) {
            fragment.content.text = content
        }

        fragment.title.text = fragment.dream?.name.toString()

        // createAt is multiplied by 1000 before formatting, so 60 reaches RelativeDateFormat as
        // 60000.
        fragment.step?.createAt?.let {
            fragment.time.text = RelativeDateFormat.format(it * 1000) + " - " +
                    dfYYYYMMDDHHMMSSEEE.format(it.timeToLocalDateTime1000())
        }

        when {
            // Steps of type 101 get no reply button.
            fragment.step?.type == 101 -> {
                fragment.reply.visibility = View.GONE
            }
        }

        // Kind 0 replies to the step; kind 1, on the toolbar, copies it.
        fragment.reply.setOnClickListener(FragmentClickListener(fragment, 0))

        fragment.requireView().findViewById<View>(R.id.bottomToolbar).setOnClickListener(FragmentClickListener(fragment, 1))

        return Unit
    }
}
