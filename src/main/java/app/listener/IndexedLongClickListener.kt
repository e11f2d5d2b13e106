package app.listener

import android.view.View
import nian.so.App

/** A long press on one of the mood home page's four buttons names the page it opens (1 to 4). */
class IndexedLongClickListener(private val index: Int) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val name = when (index) {
            1 -> "心情日历"
            2 -> "心情列表"
            3 -> "心情分析"
            4 -> "心情设置"
            else -> return false
        }
        App.showToast(0, name)
        return true
    }
}
