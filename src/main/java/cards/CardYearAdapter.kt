/*
 * Builds each month tile in code as a title above a seven-column grid, with no layout file. When a
 * tile is bound, it gets the month's adapter from the activity. The tiles therefore show only
 * whatever colorList holds, and it must be filled before the list is laid out.
 */
package cards

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nian.so.view.CardYearActivity

/**
 * The twelve months of the year card: each tile holds the month's number over its day grid
 * (seven columns, Monday first), the grid being the month's adapter in activity.colorList.
 */
class CardYearAdapter(private val activity: CardYearActivity) :
    RecyclerView.Adapter<CardYearAdapter.MonthHolder>() {

    class MonthHolder(val root: LinearLayout, val title: TextView, val days: RecyclerView) :
        RecyclerView.ViewHolder(root)

    /**
     * The count follows colorList, so a list of twelve adapters gives twelve tiles.
     */
    override fun getItemCount(): Int = activity.colorList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthHolder {
        val context = parent.context
        val title = TextView(context)
        val days = RecyclerView(context).apply {
            layoutManager = GridLayoutManager(context, 7)
            // The inner grid does not scroll by itself, so scrolling moves the outer year list.
            isNestedScrollingEnabled = false
        }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The root is a direct child of the RecyclerView, so it needs
            // RecyclerView.LayoutParams.
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            addView(title)
            addView(days)
        }
        return MonthHolder(root, title, days)
    }

    override fun onBindViewHolder(holder: MonthHolder, position: Int) {
        // Position 0 gives "1月" and position 11 gives "12月".
        holder.title.text = "${position + 1}月"
        // A recycled tile drops its old month's adapter and takes this one.
        holder.days.adapter = activity.colorList[position]
    }
}
