/*
 * Lists habit dreams mixed with tag header rows: view type 0 is a dream card and any other type is
 * a tag row showing the wrapper's tag. Dream cards show the name in the menu color, or text_main
 * when that color string is blank. They also show a check icon whose tint and opacity follow
 * whether today's step set contains the dream id, and a horizontal strip of MainHabitInnerAdapter2
 * date cells. Check and card taps go to checkClick and cardClick, while tag rows get no listeners.
 */
package nian.so.habit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nian.so.helper.getStrColor
import org.threeten.bp.LocalDate
import sa.nian.so.R

class MainHabitOutAdapter2(
    val context: Context,
    data: List<HabitDreamWrapper>,
    private val cardClick: (item: HabitDreamWrapper) -> Unit,
    private val checkClick: (Boolean, item: HabitDreamWrapper) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        setHasStableIds(true)
    }

    private val defaultColor = ContextCompat.getColor(context, R.color.text_sub2)
    private val defaultTitleColor = ContextCompat.getColor(context, R.color.text_main)
    private val today = LocalDate.now()

    val data = data

    override fun getItemId(position: Int): Long {
        val value = getValueAt(position)
        // Rows whose dream or dream id is null are keyed by the hash of their tag text, so equal
        // tags give equal ids.
        return value.dream?.id ?: value.tag.hashCode().toLong()
    }

    private fun getValueAt(position: Int): HabitDreamWrapper {
        return data[position]
    }

    override fun getItemViewType(position: Int): Int {
        return getValueAt(position).type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 0 inflates a dream card and every other type inflates the tag layout, matching the
        // branches in onBindViewHolder.
        return if (viewType == 0) {
            val v = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.list_item_main_habit_out2, parent, false)
            OutHolder(v)
        } else {
            val v = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.list_item_main_habit_out2_tag, parent, false)
            OutHolderTag(v)
        }
    }

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        val item = getValueAt(position)
        val type = getItemViewType(position)
        if (type == 0) {
            hold as OutHolder
            hold.title.text = item.dream.name

            val strColor = item.menu.color.getStrColor()
            // Only the title falls back to text_main for a blank color string; the check tint
            // below still uses strColor.
            if (item.menu.color.isBlank()) {
                hold.title.setTextColor(defaultTitleColor)
            } else {
                hold.title.setTextColor(strColor)
            }

            val dateLongMap: Map<LocalDate, Set<Long>>? = HabitStore.queryLocalDateStepSet()
            val list: Set<Long>? = dateLongMap?.get(today)
            val checkStatus = list?.contains(item.dream.id) == true
            // Checked rows get the menu color at full opacity and unchecked rows get text_sub2 at
            // half opacity; for example, dream id 7 with today's set {3, 7} is shown as checked.
            if (checkStatus) {
                hold.check.setColorFilter(strColor)
                hold.check.alpha = 1f
            } else {
                hold.check.setColorFilter(defaultColor)
                hold.check.alpha = .5f
            }

            // Unlike MainHabitOutAdapter, this adapter replaces both the horizontal layout manager
            // and the inner adapter on every bind.
            hold.innerRecyclerView.layoutManager = LinearLayoutManager(hold.innerRecyclerView.context, RecyclerView.HORIZONTAL, false)
            hold.innerRecyclerView.adapter = MainHabitInnerAdapter2(
                hold.innerRecyclerView.context,
                item,
                HabitStore.queryDays()
            )
            hold.innerRecyclerView.adapter?.notifyDataSetChanged()

            // checkStatus is the state when the row was bound.
            hold.check.setOnClickListener {
                checkClick(checkStatus, item)
            }
            hold.root.setOnClickListener {
                cardClick(item)
            }
        } else {
            hold as OutHolderTag
            // The catch-all tag is shown without a name
            if (item.tag == "X其他X") {
                // Text is set in both branches so a recycled tag holder never keeps an earlier
                // row's label.
                hold.name.text = ""
            } else {
                hold.name.text = item.tag
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class OutHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val title: TextView = mView.findViewById(R.id.title)
        val innerRecyclerView: RecyclerView = mView.findViewById(R.id.innerRecyclerView)
        val check: ImageView = mView.findViewById(R.id.check)
        val root: View = mView.findViewById(R.id.parentLayout)
    }

    class OutHolderTag(val mView: View) : RecyclerView.ViewHolder(mView) {
        val name: TextView = mView.findViewById(R.id.name)
    }

}
