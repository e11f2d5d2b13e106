/*
 * Runs one stats refresh for ClockStatsFragment. It loads data on Dispatchers.IO, then sets the
 * title, builds the adapter when initAdapter is true and copies owner.items into it. owner.loading
 * is reset when the load fails, when no dream was loaded and at the end, so loadStats accepts
 * later calls.
 */
package app.clock.edit

import android.graphics.Color
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.helper.ThemeStore
import nian.so.helper.getStrColor

class ClockStatsRefresh(
    private val owner: ClockStatsFragment,
    private val initAdapter: Boolean
) {

    suspend fun run() {
        try {
            withContext(Dispatchers.IO) {
                ClockStatsLoader(owner).load()
            }
        } catch (e: Throwable) {
            owner.loading = false
            throw e
        }
        // dream stays unset when the loader found no dream; in that case the view is left
        // unchanged.
        val dreamName = try {
            owner.dream.name
        } catch (e: UninitializedPropertyAccessException) {
            owner.loading = false
            return
        }
        owner.requireView().findViewById<TextView>(R.id.clockStatsRefresh_745).text = "「${dreamName}」时长总览"
        if (initAdapter) {
            owner.recyclerView.layoutManager = LinearLayoutManager(owner.recyclerView.context)
            val daMains = if (owner.dreamMenu.color.isBlank()) {
                ThemeStore.accentColor(owner.requireContext())
            } else {
                owner.dreamMenu.color.getStrColor()
            }
            val hsv = FloatArray(3)
            Color.colorToHSV(daMains, hsv)
            // For example, a saturation of 0.5 becomes 0.3 for the second color.
            hsv[1] *= 0.6f // 降低饱和度
            val splitColor = Color.HSVToColor(hsv)
            owner.recyclerView.adapter = TimeShowAdapter(
                owner.requireContext(),
                owner::clickItem,
                daMains,
                splitColor
            )
        }
        (owner.recyclerView.adapter as? TimeShowAdapter)?.let {
            it.items.clear()
            it.items.addAll(owner.items)
            it.notifyDataSetChanged()
        }
        owner.loading = false
    }
}
