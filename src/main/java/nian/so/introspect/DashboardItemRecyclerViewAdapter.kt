/*
 * Renders a run of day cells. Each cell shows its day of month, a corner radius that marks today,
 * a fill color that marks days with a positive count, and a setRectangle value that separates days
 * inside the shown year-month from the rest. Callers replace both the days and the highlight color
 * through updateList, and tapping a cell passes its date to the click callback.
 */
package nian.so.introspect

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import nian.so.helper.toPixelF
import nian.so.view.component.CustomColorView2

import org.threeten.bp.LocalDate

import sa.nian.so.R

class DashboardItemRecyclerViewAdapter(
    val context: Context,
    private val click: (date: LocalDate) -> Unit
) : RecyclerView.Adapter<DashboardItemRecyclerViewAdapter.ViewHolderItem>() {

    val data = mutableListOf<IntroDayItemShow>()

    init {
        setHasStableIds(true)
    }

    /**
     * Both radii are resolved once from dimension resources when the adapter is built.
     */
    private val round = R.dimen.dpOf2.toPixelF()

    private val roundOfToday = R.dimen.dpOf8.toPixelF()

    private val dayTextColor = ContextCompat.getColor(context, R.color.background)
    private val dayDefaultColor = ContextCompat.getColor(context, R.color.line)
    /**
     * Starts as the default line color and is overwritten by each updateList call.
     */
    private var dreamColor = ContextCompat.getColor(context, R.color.line)

    fun updateList(update: List<IntroDayItemShow>, dreamColor: Int) {
        data.clear()
        data.addAll(update)
        // The color is stored before notifyDataSetChanged so the rebinds it triggers already use
        // the new value.
        this.dreamColor = dreamColor
        notifyDataSetChanged()
    }

    private fun getValueAt(position: Int): IntroDayItemShow {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return getValueAt(position).id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderItem {
        return ViewHolderItem(
            LayoutInflater.from(parent.context).inflate(
                R.layout.list_item_introspect_dashboard_month,
                parent, false
            )
        )
    }

    /**
     * Captured once at construction, so cells are compared against this date even if the adapter
     * outlives the day.
     */
    private val today = LocalDate.now()

    override fun onBindViewHolder(holder: ViewHolderItem, position: Int) {
        val item = getValueAt(position)
        holder.title.text = position.toString()
        holder.title.text = item.date.dayOfMonth.toString()
        holder.title.setTextColor(dayTextColor)
        // For example, an item dated the same as today gets the dpOf8 radius, and every other day
        // gets the dpOf2 radius.
        if (today == item.date) {
            holder.colorView.setCircleRound(roundOfToday)
        } else {
            holder.colorView.setCircleRound(round)
        }

        // A count of zero or less falls back to the default line color.
        if (item.count > 0) {
            holder.colorView.setColor(dreamColor)

        } else {
            holder.colorView.setColor(dayDefaultColor)
        }
        if (item.inYearMonth) {
            holder.colorView.setRectangle(255)
        } else {
            holder.colorView.setRectangle(125)
        }
        holder.itemView.setOnClickListener{
            click(item.date)
        }
    }

    override fun getItemCount() = data.size

    inner class ViewHolderItem(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val colorView: CustomColorView2 = view.findViewById(R.id.colorView)

        val parentLayout: View = view.findViewById(R.id.parentLayout)
    }
}
