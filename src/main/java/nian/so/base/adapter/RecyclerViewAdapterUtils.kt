package nian.so.base.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

object RecyclerViewAdapterUtils {
    /** The nearest RecyclerView among the view's parents, or null. */
    @JvmStatic
    fun getParentRecyclerView(view: View?): RecyclerView? {
        var parent = view?.parent
        while (parent != null) {
            if (parent is RecyclerView) return parent
            parent = parent.parent
        }
        return null
    }
}
