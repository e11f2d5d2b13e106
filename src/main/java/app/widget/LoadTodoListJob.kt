package app.widget

import android.widget.TextView
import nian.so.R
import nian.so.model.NianStore
import nian.so.model.queryAllDream
import nian.so.view.widget.TodoWidgetConfigActivity

/**
 * Adds to items without clearing it first.
 */
internal class LoadTodoListJob(private val activity: TodoWidgetConfigActivity) {
    suspend fun run() {
        val data = NianStore.getInstance().queryAllDream()
        activity.run {
            data.forEach {
                if (it.tags == "todo") {
                    items.add(it)
                }
            }
            // empty hint
            findViewById<TextView>(R.id.emptyView).visibility = if (items.size == 0) {
                TextView.VISIBLE
            } else {
                TextView.GONE
            }
            adapter.notifyDataSetChanged()
        }
    }
}
