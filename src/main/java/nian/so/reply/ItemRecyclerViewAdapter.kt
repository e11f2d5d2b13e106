/*
 * Shows replies as rows with step content and a two-part timestamp. Each bound row uses the
 * constructor's text size and line-spacing multiplier. A tap passes the content to copyListener,
 * and a long press passes the step id to deleteListener; the caller sets both listeners.
 */
package nian.so.reply

import nian.so.stepdetail.ReplyInfoView
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlin.properties.Delegates

import nian.so.helper.RelativeDateFormat
import nian.so.helper.dfMMDD_HHMMSS_EEE
import nian.so.helper.setSelectedTextSize
import nian.so.helper.timeToLocalDateTime1000

import sa.nian.so.R

class ItemRecyclerViewAdapter(val currentStepTextSize: Int, val currentStepSpace: Double) :
    RecyclerView.Adapter<ViewHolderRely>() {
    init {
        this.setHasStableIds(true)
    }

    /**
     * Every assignment, even of an equal list, rebinds all rows instead of updating single items.
     */
    internal var collection: List<ReplyInfoView> by Delegates.observable(emptyList()) { _, _, _ ->
        this.notifyDataSetChanged()
    }

    private fun getValueAt(position: Int): ReplyInfoView {
        return collection[position]
    }

    internal var deleteListener: ((Long) -> Unit) = { }

    internal var copyListener: ((String) -> Unit) = { }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): ViewHolderRely {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_reply, parent, false)
        return ViewHolderRely(view)
    }

    override fun onBindViewHolder(
        holder: ViewHolderRely,
        position: Int
    ) {
        val item: ReplyInfoView = getValueAt(position)
        holder.content.setSelectedTextSize(currentStepTextSize.toFloat())
        holder.content.setLineSpacing(0F, currentStepSpace.toFloat())
        holder.content.text = item.step.content
        // A null createAt throws here when the row is bound.
        val createAt = timeToLocalDateTime1000(item.step.createAt!!)
        // The raw createAt is multiplied by 1000 for the relative part, so 60 becomes 60000, and
        // is joined to the absolute date with " - ".
        holder.time.text = RelativeDateFormat.format(item.step.createAt * 1000) + " - " + dfMMDD_HHMMSS_EEE.format(createAt)

        holder.itemView.setOnLongClickListener {
            deleteListener(item.step.id!!)
            // Returning true consumes the long press, so the click listener does not also fire.
            true
        }

        holder.itemView.setOnClickListener {
            copyListener(item.step.content)
        }
    }

    /**
     * Ids equal positions, so an id stays with the slot and not with the reply.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return collection.size
    }
}
