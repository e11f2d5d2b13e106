/*
 * Long-press listener that calls pickPic(1) on the year card activity; returning true consumes the
 * long press, so no click follows.
 */
package app.dream.ui3

import android.view.View
import nian.so.helper.pickPic
import nian.so.view.CardYearActivity

class PickPicLongClick(val activity: CardYearActivity) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        activity.pickPic(1)
        return true
    }
}
