/*
 * Reloads the carton list for `DreamListFragment` and updates its labels, counts and three
 * adapters. Shows load on IO for `selectedIndex` and replace `allDreams`, then `CartonAlertLoader`
 * runs on IO before any view is touched. The empty-state text, header and counts depend on
 * `selectedIndex`, `allDreams` and `filteredItems`. `loading` is cleared only at the end.
 */
package app.carton.ui

import nian.so.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 刷新分类列表
 */
class RefreshCartonListCoroutine(val scHelper: DreamListFragment): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(scHelper) {
            cartonListState
            val items = withContext(Dispatchers.IO) { CartonShowListLoader(selectedIndex)() }

            allDreams.clear()
            allDreams.addAll(items)
            // An empty result resets `selectedIndex` to -1, so the `allDreams[selectedIndex]`
            // lookup below is skipped instead of indexing an empty list.
            if (items.isEmpty()) selectedIndex = -1
            withContext(Dispatchers.IO) { CartonAlertLoader(scHelper).load() }

            allDreamsLabel.visibility = android.view.View.GONE
            // The empty-category message takes precedence. The empty-item message appears only
            // when a category is selected and `filteredItems` is empty.
            if (allDreams.isEmpty() && filteredItems.isEmpty()) {
                allDreamsLabel.visibility = android.view.View.VISIBLE
                allDreamsLabel.text = "暂无分类，可展开侧边栏后创建"
            } else {
                if (selectedIndex >= 0 && filteredItems.isEmpty()) {
                    allDreamsLabel.visibility = android.view.View.VISIBLE
                    allDreamsLabel.text = "暂无物品，可点击右下角创建"
                }
            }

            if (selectedIndex >= 0) {
                val select = allDreams[selectedIndex]
                requireView().findViewById<TextView>(R.id.carton_label)
                    .apply {
                        text = select.n
                    }
                requireView().findViewById<TextView>(R.id.total_label)
                    .apply {
                        // A category with `l` = 3 shows "(3)", and one with `l` = 0 shows nothing.
                        text = if (select.l > 0) "(${select.l})" else ""
                    }
                (requireView().findViewById<View>(R.id.id_65a)).visibility = android.view.View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.carton_label).text = "全部"
                // With no selection, the total sums `l` over all categories. For example, `l`
                // values 2 and 3 display "全部" with "(5)".
                val count = allDreams.sumOf { it.l }
                requireView().findViewById<TextView>(R.id.total_label)
                    .apply {
                        text = if (count > 0) "($count)" else ""
                    }
                (requireView().findViewById<View>(R.id.id_65a)).visibility = android.view.View.GONE
            }
            if (allDreams.isNotEmpty()) {
                (requireView().findViewById<TextView>(R.id.category_count)).visibility = android.view.View.VISIBLE
                val itemCount = allDreams.sumOf { it.l }
                requireView().findViewById<TextView>(R.id.category_count)
                    .apply {
                        // For example, two categories with `l` values 2 and 3 show "2 类，5 项".
                        text = "${allDreams.size} 类，$itemCount 项"
                    }
            } else {
                (requireView().findViewById<TextView>(R.id.category_count)).visibility = android.view.View.GONE
            }
            // All three adapters are refreshed, because their backing lists may have changed
            // above.
            requireView().findViewById<RecyclerView>(R.id.recycler_view_57c).adapter?.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.recycler_view_types_574).adapter?.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.id_573).adapter?.notifyDataSetChanged()
            // The next loadDreams may run again once this refresh is done.
            loading = false
        }
    }
}
