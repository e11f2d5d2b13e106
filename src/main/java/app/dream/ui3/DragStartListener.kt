/*
 * Long-press starts a drag of the view itself with empty clip data.
 */
package app.dream.ui3

import android.content.ClipData
import android.view.View

class DragStartListener : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        v.startDrag(ClipData.newPlainText("", ""), View.DragShadowBuilder(v), v, 0)
        return true
    }

}
