/*
 * Returns one launch value of DreamMergePartActivity chosen by index, computed afresh on each
 * invoke. Any index outside 0 to 8, negatives included, yields the type extra or an empty string.
 */
package app.dream.ui3

import androidx.core.content.ContextCompat
import nian.so.R
import nian.so.view.DreamMergePartActivity

class DreamMergeArgProvider(private val activity: DreamMergePartActivity, private val index: Int) : () -> Any {

    override fun invoke(): Any {
        return when (index) {
            0 -> ContextCompat.getColor(activity, R.color.mainTextColor)
            1 -> ContextCompat.getColor(activity, R.color.new_color_ffffff)
            2 -> activity.intent.getLongExtra("DREAM_ID", -1)
            // Indexes 3 to 7 are true only when entrySource equals that exact string, so at most
            // one of them holds.
            3 -> activity.entrySource.value == "clock"
            4 -> activity.entrySource.value == "link"
            5 -> activity.entrySource.value == "money"
            6 -> activity.entrySource.value == "h2n"
            7 -> activity.entrySource.value == "step"
            8 -> activity.intent.getStringExtra("DREAM_TITLE") ?: ""
            else -> activity.intent.getStringExtra("type") ?: ""
        }
    }
    
}
