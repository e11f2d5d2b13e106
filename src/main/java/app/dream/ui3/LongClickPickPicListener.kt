/*
 * Handles long clicks on a CardYearActivity view: unless the activity reports a color picker, it
 * opens the picture picker with index 1, and kind 0 and every other kind act the same.
 */
package app.dream.ui3

import android.view.View
import nian.so.helper.pickPic
import nian.so.view.CardYearActivity

/** 长按时若 hasColorPicker() 为 false，则打开选图。 */
internal class LongClickPickPicListener(
    private val activity: CardYearActivity,
    private val kind: Int
) : View.OnLongClickListener {

    companion object {
        private val INITIAL_INDEX = 1
    }

    override fun onLongClick(v: View?): Boolean {
        val host = activity
        return when (kind) {
            0 -> {
                if (!host.hasColorPicker()) {
                    host.pickPic(INITIAL_INDEX)
                }
                // Returning true consumes the long click, even when no picker opens.
                true
            }
            else -> {
                if (!host.hasColorPicker()) {
                    host.pickPic(INITIAL_INDEX)
                }
                true
            }
        }
    }
}
