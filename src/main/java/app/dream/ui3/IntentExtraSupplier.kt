package app.dream.ui3

import nian.so.R
import nian.so.view.DreamMergeActivity

class IntentExtraSupplier(val activity: DreamMergeActivity, val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> A.d_2.a(activity, R.color.image_placeholder_color)
            1 -> A.d_2.a(activity, R.color.backgroundColor)
            // Missing extras fall back to -1 or an empty title, so the result is never null.
            2 -> activity.intent.getLongExtra("DREAM_ID", -1L)
            else -> activity.intent.getStringExtra("DREAM_TITLE") ?: ""
        }
    }
}
