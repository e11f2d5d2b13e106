/*
 * Updates the stored not-now value when the random image dialog opens. A value from the current
 * month has its count lowered by one, while an empty value or one from another month is replaced
 * by the current month with count -1. It never suspends, so it runs in a single invokeSuspend
 * call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.fragment

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import nian.so.helper.getUserCreateStepNotNow
import nian.so.helper.setUserCreateStepNotNow
import org.threeten.bp.YearMonth

internal class UpdateCreateStepCoroutine(val fragment: RandomImageFragment, completion : Continuation<Any?>?):
        SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        UpdateCreateStepCoroutine(fragment, completion as Continuation<Any?>)

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? =
        (create(p1, p2) as UpdateCreateStepCoroutine).invokeSuspend(Result.success(Unit))

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        // Null when the fragment has no activity, which then also skips every write.
        val notNow = fragment.activity?.getUserCreateStepNotNow()
        val month = YearMonth.now()
        when {
            notNow != null && notNow != "" -> {
                        // stored as "<year-month>:<count>"
                        val status = notNow.split(":")
                        // A value without ':' makes status[1] throw, and a malformed month makes
                        // parse throw.
                        val date = YearMonth.parse(status[0])
                        val now = YearMonth.now()
                        val step = status[1].toInt()
                        when {
                            // Same month: a stored count of -1 is written back as -2.
                            date == now -> fragment.activity?.setUserCreateStepNotNow(
                                    date.toString() + ":" + (step - 1).toString())
                            else -> fragment.activity?.setUserCreateStepNotNow(
                                    month.toString() + ":-1")
                        }
                     }
            else -> {
                fragment.activity?.setUserCreateStepNotNow(month.toString() + ":-1")
            }
        }

        return Unit
    }
}
