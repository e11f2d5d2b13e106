/*
 * Binds a list of StepClockShow items into clock rows, using each step's id as the stable id. A
 * row flagged first also shows a header with the date, total time and weekday, and other rows hide
 * it. Info and more actions are sent back to the callbacks passed to the constructor.
 */
package nian.so.clock

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import nian.so.helper.dfMM_DD
import nian.so.helper.showTags
import nian.so.helper.showWithWeek
import nian.so.helper.timeToStopwatch
import sa.nian.so.R

class ClockStepRecyclerViewAdapter(
    val data: List<StepClockShow>,
    private val infoClick: ((StepClockShow, View) -> Unit)? = null,
    private val moreClick: ((StepClockShow, View) -> Unit)? = null
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        // Stable ids let RecyclerView match rows by step id across updates, so each step id should
        // appear only once in data.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        return getValueAt(position).stepWithDream.step.id
    }

    private fun getValueAt(position: Int): StepClockShow {
        return data[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolderStepClock(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_clock, parent, false)
        )
    }

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ViewHolderStepClock.
        val holder = hold as ViewHolderStepClock
        val item = getValueAt(position)
        holder.title.text = item.show
        if (item.first) {
            holder.clockDate.text = dfMM_DD.format(item.startDay)
            holder.clockDiffTotal.text = timeToStopwatch(item.diffTotal)
            holder.topLayout.visibility = View.VISIBLE
            holder.week.text = item.startDay.showWithWeek()
        } else {
            // Recycled holders keep the previous row's header text, so the text is cleared here as
            // well as hidden.
            holder.clockDate.text = ""
            holder.clockDiffTotal.text = ""
            holder.topLayout.visibility = View.GONE
        }

        // contentState 2 shows nfcTag and 3 shows createTag, and any other value hides both; both
        // are set on every bind because views are reused.
        holder.nfcTag.visibility = if (item.contentState == 2) View.VISIBLE else View.GONE
        holder.createTag.visibility = if (item.contentState == 3) View.VISIBLE else View.GONE

        holder.diffTime.text = "${item.start} - ${item.end}"
        if (item.info.isNullOrEmpty()) {
            holder.info.text = ""
            holder.info.visibility = View.GONE
        } else {
            holder.info.text = item.info
            holder.info.visibility = View.VISIBLE
        }
        // Listeners are set again on each bind so they capture this row's item; a null callback
        // makes the click do nothing.
        holder.infoCreate.setOnClickListener { infoClick?.invoke(item, it) }

        holder.more.setOnClickListener { moreClick?.invoke(item, it) }
        // A long press on the row runs the same callback as the more button and returns true to
        // consume the press, even when moreClick is null.
        holder.clickLayout.setOnLongClickListener {
            moreClick?.invoke(item, it)
            true
        }

        holder.tagsLayout.showTags(holder.tagViews, item.stepWithDream.stepMenu.tags)
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
