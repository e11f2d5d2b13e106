/*
 * Packs several one-argument callbacks into one Lambda subclass of arity 1 and picks the action by
 * kind. The companion's fixed instances are the only ones created here, and invoke returns Unit
 * except for the text kinds.
 */
package app.dream.ui3

import org.greenrobot.eventbus.EventBus
import app.util2.AppLogHelper
import kotlin.jvm.internal.Lambda
import nian.so.event.HideDreamEvent
import nian.so.event.TodoItemEditAction
import nian.so.model.NianStore
import nian.so.model.queryStepById

/**
 * 按 kind 区分的回调：记本删除/归档提示、查询进展后发出编辑事件、
 * CharSequence 转 String、打印异常。
 */
internal class ResultCallbackLambda(
    private val kind: Int
) : Lambda<Any?>(1), (Any?) -> Any? {

    /**
     * Kinds 3, 4 and 5 behave identically, so the three TRIM_TEXT instances differ only in
     * identity.
     */
    companion object {
        @JvmField
        val DELETE_DREAM_OK = ResultCallbackLambda(0)

        @JvmField
        val ARCHIVE_DREAM_OK = ResultCallbackLambda(1)

        @JvmField
        val QUERY_STEP = ResultCallbackLambda(2)

        @JvmField
        val TRIM_TEXT = ResultCallbackLambda(3)

        @JvmField
        val TRIM_TEXT_ALT = ResultCallbackLambda(4)

        @JvmField
        val TRIM_TEXT_ALT2 = ResultCallbackLambda(5)

        @JvmField
        val STRIP_TEXT_FOR_SUNDAY_LIST = ResultCallbackLambda(6)
    }

    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                AppLogHelper.showToast(0, "记本删除成功")
                // The delete and archive kinds both post the same HideDreamEvent(0), so a
                // subscriber cannot tell them apart from the event.
                EventBus.getDefault().post(HideDreamEvent(0))
                Unit
            }
            1 -> {
                AppLogHelper.showToast(0, "记本归档成功")
                EventBus.getDefault().post(HideDreamEvent(0))
                Unit
            }
            2 -> {
                // arg must be a Number, and the lookup runs on whichever thread invokes this
                // callback.
                val stepId = (arg as Number).toLong()
                val step = queryStepById(NianStore.getInstance(), stepId)
                EventBus.getDefault().post(TodoItemEditAction(6, stepId, step))
                Unit
            }
            // A null or non-CharSequence arg makes this cast throw.
            3 -> (arg as CharSequence).toString()
            4 -> (arg as CharSequence).toString()
            5 -> (arg as CharSequence).toString()

            6 -> {
                StepBaseActivity.printError(arg as Throwable)
                Unit
            }
            else -> Unit
        }
    }

}
