/*
 * Dispatches a one-argument callback on kind, casting the bound receiver and the argument. Kinds 0
 * to 2 pass a tag name or index to TagFragment. Kind 3 opens a step's detail page, and any other
 * kind prints the argument as a Throwable.
 */
package app.tag

import app.dream.ui2.ReplyListFragment2
import app.dream.ui3.StepBaseActivity
import kotlin.jvm.internal.FunctionReferenceImpl
import nian.so.helper.toStepDetail
import nian.so.model.NianStore
import nian.so.model.queryStepById

class CallbackAdapter(
    arity: Int,
    bound: Any?,
    ownerClass: Class<*>,
    name: String,
    desc: String,
    val kind: Int
) : FunctionReferenceImpl(arity, bound, ownerClass, name, desc, 0), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> (receiver as TagFragment).changeSelected(p1 as String)
            1 -> (receiver as TagFragment).deleteTag((p1 as Number).toInt())
            2 -> (receiver as TagFragment).editTag((p1 as Number).toInt())
            // A step id with no stored step, or a fragment with no activity, leaves this branch
            // without effect.
            3 -> {
                val stepId = (p1 as Number).toLong()
                val fragment = receiver as ReplyListFragment2
                val queryStepById = NianStore.getInstance().queryStepById(stepId)
                if (queryStepById != null) {
                    val activity = fragment.activity
                    if (activity != null) {
                        // The reply list filters by the shared search words, which the detail page highlights.
                        activity.toStepDetail(queryStepById, SearchHelper.keyword.split(" ").filter { it.isNotBlank() })
                    }
                }
            }
            else -> StepBaseActivity.printError(p1 as Throwable)
        }
        // Every kind returns Unit, since the function type must yield a value.
        return Unit
    }
}
