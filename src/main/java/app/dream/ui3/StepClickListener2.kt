/*
 * Handles taps on an image page in two modes. selectType 0 flips the hint flag held on
 * ImagePageFragment's class and redraws the hint. Any other value opens the detail screen for the
 * fragment's step.
 */
package app.dream.ui3

import android.view.View
import nian.so.helper.toStepDetail
import nian.so.model.NianStore
import nian.so.model.queryStepById

class StepClickListener2(private val fragment: ImagePageFragment, val selectType: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (selectType) {
            // 展示和隐藏文字
            0 -> {
                // The flag lives on the class rather than the instance, so flipping it affects
                // every page that reads it.
                ImagePageFragment.hintVisible = !ImagePageFragment.hintVisible
                fragment.updateHintVisibility()
            }

            else -> {
                // Ids of zero or less are skipped, and a lookup that returns null opens nothing.
                if (fragment.stepId > 0) {
                    val step = NianStore.getInstance().queryStepById(fragment.stepId)
                    if (step != null) {
                        fragment.activity?.run {
                            toStepDetail(step, emptyList())
                        }
                    }
                }
            }
        }

    }
}
