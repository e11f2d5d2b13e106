/*
 * A function object whose invoke builds a value chosen by type: 0 gives a new DreamListAdapter, 1
 * the activity's queryDark result, anything else the list RecyclerView, which needs the fragment's
 * view to exist.
 */
package app.dream.ui3

import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.helper.queryDark
import nian.so.view.BaseActivity

class LazyStepProvider(private val fragment: DreamsListFragment, private val type: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (type) {
            0 -> DreamListAdapter(fragment)
            1 -> (fragment.activity as BaseActivity).queryDark()
            else -> fragment.requireView().findViewById<RecyclerView>(R.id.list)
        }
    }
}
