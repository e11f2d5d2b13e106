package app.dream.ui3

import android.animation.ObjectAnimator
import android.view.View
import nian.so.helper.toTag
import nian.so.view.NewStepA
import app.util2.AppLogHelper

/**
 * One listener serves several views; kind picks the action, and any value besides 0, 1 and 2 opens
 * tagging.
 */
class StepClickListener(
    val activity: NewStepA,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Fades out while editable and fades in otherwise; the flag flips after the
                // animation starts, so the fade follows the old state.
                if (activity.isEditable) {
                    ObjectAnimator.ofFloat(activity.ignoredLazy.value, "alpha", 1f, 0f)
                        .setDuration(240)
                        .start()
                } else {
                    ObjectAnimator.ofFloat(activity.ignoredLazy.value, "alpha", 0f, 1f)
                        .setDuration(240)
                        .start()
                }
                activity.isEditable = !activity.isEditable
            }
            1 -> {
                showDreamList(activity, activity.dream?.id, 1, 24)
            }
            2 -> {
                AppLogHelper.showToast(0, "已更新")
                activity.onBackPressed()
            }
            else -> {
                // Tagging is refused while the step content is empty.
                if (activity.isContentEmpty()) {
                    AppLogHelper.showToast(0, "空进展无法直接添加标签")
                } else {
                    activity.toTag(
                        tags = activity.tags,
                        dreamId = activity.dreamId
                    )
                }
            }
        }
    }
}
