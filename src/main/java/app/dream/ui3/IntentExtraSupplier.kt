/*
 * Returns a value chosen by kind on each call: 0 and 1 give resolved colours, 2 the DREAM_ID extra
 * (-1 if absent), and any other kind the DREAM_TITLE extra or an empty string.
 */
package app.dream.ui3

import androidx.core.content.ContextCompat
import nian.so.R
import nian.so.view.DreamMergeActivity

class IntentExtraSupplier(val activity: DreamMergeActivity, val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> ContextCompat.getColor(activity, R.color.image_placeholder_color)
            1 -> ContextCompat.getColor(activity, R.color.backgroundColor)
            2 -> activity.intent.getLongExtra("DREAM_ID", -1L)
            else -> activity.intent.getStringExtra("DREAM_TITLE") ?: ""
        }
    }
}
