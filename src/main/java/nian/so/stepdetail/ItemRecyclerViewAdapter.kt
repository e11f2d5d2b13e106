/*
 * Shows a list of replies, each with its text, its relative and absolute creation time, and any
 * search keywords highlighted. Assigning collection replaces the whole list and redraws every row.
 * Row ids come from step ids, so rows stay stable. onBindViewHolder fills a ViewHolderRely,
 * highlights through showContent, and sends a long press to deleteListener with the step id and a
 * tap to copyListener with the text. Both listeners do nothing until the owner sets them.
 */
package nian.so.stepdetail

import compat.ColorResolver
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.regex.Matcher
import java.util.regex.Pattern
import nian.so.R
import nian.so.helper.RelativeDateFormat
import nian.so.helper.dfMMDD_HHMMSS_EEE
import nian.so.helper.getThisPattern
import nian.so.helper.setSelectedTextSize
import nian.so.helper.timeToLocalDateTime1000
import kotlin.properties.Delegates

class ItemRecyclerViewAdapter(
    val context: Context,
    val currentStepTextSize: Int,
    val currentStepSpace: Double,
    val keyword: MutableList<String>
) : RecyclerView.Adapter<ViewHolderRely>() {

    /**
     * Every assignment, even of an equal list, redraws all rows, because there is no per-item
     * diffing.
     */
    internal var collection: List<ReplyInfoView> by Delegates.observable(listOf<ReplyInfoView>()) { property, oldValue, newValue ->
        notifyDataSetChanged()
    }

    init {
        // Stable ids let the RecyclerView match rows by step id across full refreshes, so each
        // reply's step id is expected to be unique.
        setHasStableIds(true)
    }

    internal var deleteListener: (value: Long) -> Unit = {}
    internal var copyListener: (value: String) -> Unit = {}

    companion object {
        /** A tap on a reply copies its text through the adapter's copy listener. */
        fun copyContent(adapter: ItemRecyclerViewAdapter, item: ReplyInfoView, v: View?) = adapter.copyListener(item.step.content)
    }

    private fun getValueAt(position: Int) = collection[position]

    private val searchColor by lazy { ColorResolver.getColor(context, R.color.stepDetail_search_3c9) }
    /**
     * Rebuilt from keyword on each bind, so a change to the keyword list shows on the next bind.
     */
    private val p: MutableList<Pattern> = mutableListOf<Pattern>()

    private fun showContent(view: TextView, value: String) {
        // Spaces are stripped from each keyword before getThisPattern, so "a b" is searched as
        // "ab". Every match of every pattern gets its own background span, and overlapping matches
        // stack.
        if (keyword.size > 0) {
            p.clear()
            keyword.forEach {
                p.add(it.replace(" ", "").getThisPattern())
            }
            val img_text: SpannableString = SpannableString(value)
            for (pattern in p) {
                val matcher: Matcher = pattern.matcher(img_text)
                while (matcher.find()) {
                    val start: Int = matcher.start()
                    val end: Int = matcher.end()
                    img_text.setSpan(
                        BackgroundColorSpan(searchColor), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            view.text = img_text
        } else {
            view.text = value
        }
    }

    override fun getItemCount(): Int = collection.size

    override fun getItemId(position: Int): Long = getValueAt(position).step.id

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderRely {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_reply_content, parent, false)
        return ViewHolderRely(view)
    }

    override fun onBindViewHolder(holder: ViewHolderRely, i: Int) {
        val currentReplyInfoView = getValueAt(i)
        holder.content.setSelectedTextSize(this.currentStepTextSize.toFloat())
        holder.content.setLineSpacing(0.0f, this.currentStepSpace.toFloat())
        showContent(holder.content, currentReplyInfoView.step.content)
        val date =
            currentReplyInfoView.step.createAt.timeToLocalDateTime1000()
        // createAt is scaled by 1000 here, so it is stored in seconds; for example, 60 becomes
        // 60000 ms.
        val rela = RelativeDateFormat.format(currentReplyInfoView.step.createAt * 1000) + " - "
        holder.time.text = (rela + dfMMDD_HHMMSS_EEE.format(date))
        // The listeners capture this row's item, so they are set again on every bind; otherwise a
        // recycled row would act on its old reply.
        holder.itemView.setOnLongClickListener {
            val id: Long = currentReplyInfoView.step.id
            deleteListener(id)
            true
        }
        holder.itemView.setOnClickListener {
            copyContent(this, currentReplyInfoView, it)
        }
    }
}
