/*
 * Resolves one view of a SearchA screen by a fixed index, so the lookup runs only when the
 * function is invoked.
 */
package app.dream.ui3

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import nian.so.R
import nian.so.view.SearchA

class ViewLookup(
    private val searchView: SearchA,
    private val index: Int) : () -> Any? {

    /**
     * Indices 0 to 3 each pick a view, and any other index returns the vp pager; the result is
     * whatever findViewById returns.
     */
    override fun invoke(): Any? = when(index) {
        0 -> searchView.findViewById<View>(R.id.main_pager)
        1 -> searchView.findViewById<EditText>(R.id.input)
        2 -> searchView.findViewById<TextView>(R.id.cancel)
        3 -> searchView.findViewById<TabLayout>(R.id.main_tabs)
        else -> searchView.findViewById<ViewPager>(R.id.vp)
    }
}
