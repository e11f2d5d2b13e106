/*
 * Reads one extra from the activity's intent: index 0 gives canEdit, defaulting to false, and any
 * other index gives stepId, defaulting to -1.
 */
package app.dream.ui2

import nian.so.tools.ToolsCenterActivity

class IntentExtraGetter(private val activity: ToolsCenterActivity, private val index: Int) : () -> Any? {

    override fun invoke(): Any? {

        return when (index) {
            0 -> activity.intent.getBooleanExtra("canEdit", false)
            else -> activity.intent.getLongExtra("stepId", -1L)
        }
    }
}
