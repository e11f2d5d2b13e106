/*
 * Handles a long press on a to-do step, and both branches consume the event by returning true.
 * Mode 0 copies the step's content to the clipboard, using an empty string when the content is
 * null. Any other mode opens a message sheet with the completion time, creation time and time
 * taken, all computed from the step's timestamps.
 */
package app.dream.ui3

import android.os.Bundle
import android.view.View
import app.step.edit.MessageFragment
import nian.so.helper.StepTodoWrap
import nian.so.helper.TimeStore
import nian.so.helper.copyTextToClipboard
import nian.so.helper.dfYYYYMMDDHHMMSS
import nian.so.helper.getDiffString
import nian.so.view.DreamStepsOfTodoActivity

internal class StepLongClickListener(
    private val mode: Int,
    private val wrap: StepTodoWrap,
    private val activity: DreamStepsOfTodoActivity
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        return when (mode) {
            0 -> {
                activity.copyTextToClipboard(msg = wrap.step.content ?: "")
                true
            }
            else -> {
                val step = wrap.step
                val updateAtFormatted =
                    TimeStore.formatTime(step.updateAt, dfYYYYMMDDHHMMSS)
                val createAtFormatted =
                    TimeStore.formatTime(step.createAt, dfYYYYMMDDHHMMSS)
                // Elapsed time is updateAt minus createAt in the timestamps' own unit. For
                // example, 1000 and 4600 give 3600, which is passed to getDiffString. A step
                // updated before its creation time yields a negative value.
                val diff = step.updateAt - step.createAt
                // The message goes in under the "msg" argument key, which is where MessageFragment
                // reads it. The sheet is shown with the tag "BottomSheetTodoInfoFragment".
                MessageFragment().apply {
                    arguments = Bundle().apply {
                        putString(
                            "msg",
                            "完成于: $updateAtFormatted\n创建于: $createAtFormatted\n共用时: ${getDiffString(diff)}"
                        )
                    }
                }.show(activity.supportFragmentManager, "BottomSheetTodoInfoFragment")
                true
            }
        }
    }
}
