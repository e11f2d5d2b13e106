package app.listener

import android.view.View
import nian.so.App

/**
 * A long press on one of the mood home page's four buttons names the page it opens (1 to 4); on the
 * progress list's buttons (5 to 10) it names the button.
 */
class IndexedLongClickListener(private val index: Int) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val name = when (index) {
            1 -> "心情日历"
            2 -> "心情列表"
            3 -> "心情分析"
            4 -> "心情设置"
            5 -> "返回"
            6 -> "更多"
            7 -> "新建"
            8 -> "排序"
            9 -> "筛选"
            10 -> "刷新"
            else -> return false
        }
        App.showToast(0, name)
        return true
    }
}
