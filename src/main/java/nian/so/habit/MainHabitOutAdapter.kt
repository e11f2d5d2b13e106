/*
 * Shows each habit dream as a card with its name in the menu color, a check icon tinted by whether
 * today's step set holds the dream's id, a background image and a seven-column grid filled by
 * MainHabitInnerAdapter from HabitStore.queryDays(). Taps on the check and on the card are handed
 * back through checkClick and cardClick, and row identity comes from the dream id.
 */
package nian.so.habit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nian.so.helper.getStrColor
import nian.so.helper.loadImage
import org.threeten.bp.LocalDate
import sa.nian.so.R

class MainHabitOutAdapter(
    val context: Context,
    data: List<HabitDreamWrapper>,
    private val cardClick: (item: HabitDreamWrapper) -> Unit,
    private val checkClick: (Boolean, item: HabitDreamWrapper) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        // Called in init, before any observer can attach, so RecyclerView can match rows by
        // getItemId when the data changes.
        setHasStableIds(true)
    }

    private val defaultColor = ContextCompat.getColor(context, R.color.text_sub)
    private val today = LocalDate.now()

    val data = data

    /**
     * The type comes from the wrapper, but onCreateViewHolder ignores viewType and always inflates
     * the same card layout.
     */
    override fun getItemViewType(position: Int): Int {
        return getValueAt(position).type
    }

    override fun getItemId(position: Int): Long {
        // A dream with a null id gets NO_ID and so has no stable identity.
        return getValueAt(position).dream.id ?: RecyclerView.NO_ID
    }

    private fun getValueAt(position: Int): HabitDreamWrapper {
        return data[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.list_item_main_habit_out, parent, false)
        return OutHolder(view)
    }

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        val item = getValueAt(position)
        getItemViewType(position)
        hold as OutHolder
        hold.title.text = item.dream.name

        val strColor = item.menu.color.getStrColor()
        hold.title.setTextColor(strColor)

        val dateLongMap: Map<LocalDate, Set<Long>>? = HabitStore.queryLocalDateStepSet()
        val list: Set<Long>? = dateLongMap?.get(today)
        // Captured at bind time, so checkClick receives whether the dream was checked today when
        // the row was bound.
        val checkStatus = list?.contains(item.dream.id) == true
        if (checkStatus) {
            hold.check.setColorFilter(strColor)
        } else {
            hold.check.setColorFilter(defaultColor)
        }

        // The grid layout manager is built only the first time a holder is bound. The grid
        // adapter is built on every bind for the row's current dream.
        if (hold.innerRecyclerView.adapter == null) {
            hold.innerRecyclerView.layoutManager = GridLayoutManager(hold.innerRecyclerView.context, 7)
        }
        // A fresh inner adapter and a fresh queryDays() result are made on every bind, so a
        // recycled holder never keeps the previous dream's grid.
        hold.innerRecyclerView.adapter = MainHabitInnerAdapter(
            hold.innerRecyclerView.context,
            item,
            HabitStore.queryDays()
        )
        hold.innerRecyclerView.adapter?.notifyDataSetChanged()

        // Listeners are replaced on each bind so a recycled holder calls back with its current
        // item.
        hold.check.setOnClickListener {
            checkClick(checkStatus, item)
        }
        hold.root.setOnClickListener {
            cardClick(item)
        }

        loadImage(hold.bg, item.dream.background, R.color.line2)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class OutHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val title: TextView = mView.findViewById(R.id.title)
        val check: ImageView = mView.findViewById(R.id.check)
        val bg: ImageView = mView.findViewById(R.id.bg)
        val innerRecyclerView: RecyclerView = mView.findViewById(R.id.innerRecyclerView)
        val root: View = mView.findViewById(R.id.parentLayout)
    }

}
