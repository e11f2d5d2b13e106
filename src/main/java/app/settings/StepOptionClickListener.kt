/*
 * Sends a click to one of five FragmentActivity navigation helpers, chosen by the mode fixed at
 * construction. The clicked view itself is never read.
 */
package app.settings

import android.view.View
import androidx.fragment.app.FragmentActivity
import nian.so.helper.toStepEditColor
import nian.so.helper.toStepStyle
import nian.so.helper.toStepTextSize
import nian.so.helper.toToolCenter
import nian.so.helper.toWidgetTodo

class StepOptionClickListener(
    private val fragment: FragmentActivity,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                fragment.toStepTextSize()
            }
            1 -> {
                fragment.toStepEditColor()
            }
            2 -> {
                fragment.toStepStyle()
            }
            3 -> {
                fragment.toWidgetTodo()
            }
            else -> {
                // Any mode outside 0 to 3, including negative values, opens the tool center with
                // the "import" argument.
                fragment.toToolCenter("import")
            }
        }
    }
}
