/*
 * Binds reply items to a RecyclerView using two row kinds, chosen by each item's type. Type 1
 * shows a step summary with its dream name and creation time; any other type shows the reply time,
 * the gap in days and the reply text. setKeywords turns a space-separated query into patterns, and
 * each match is given a background highlight when the row is bound. Each row's click goes to
 * ReplyClickListener with 0 for summaries and 1 for replies.
 */
package app.dream.ui2

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.helper.dfYYYYMMDDHHMM
import nian.so.helper.getThisPattern
import nian.so.tools.MainReplyItem
import java.util.regex.Pattern

class ReplyAdapter(context: Context, val items: ArrayList<MainReplyItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the raw split pieces, blanks included; its size decides whether highlighting runs,
     * while only patterns are matched.
     */
    val keywords = ArrayList<String>()
    val patterns = ArrayList<Pattern>()
    var noSelection: Any = { _: Long -> }
    val highlightColor = ContextCompat.getColor(context, R.color.note_gray_darker)

    init {
        // Stable ids come from replyId through getItemId, and RecyclerView expects them to be
        // unique across items.
        setHasStableIds(true)
    }

    /**
     * Splits on single spaces, so "a  b" yields a blank piece that is kept in keywords but gets no
     * pattern; a blank query simply empties both lists.
     */
    fun setKeywords(keyword: String) {
        // Rows already bound keep their old highlights until they are bound again.
        keywords.clear()
        patterns.clear()
        if (!keyword.isBlank()) {
            keywords.addAll(keyword.split(" "))
            val each = keywords.iterator()
            while (each.hasNext()) {
                val current = each.next()
                if (!current.isBlank()) {
                    patterns.add(current.getThisPattern())
                }
            }
        }
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) = items[position].replyId

    override fun getItemViewType(position: Int) = items[position].type

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        // Type 1 must match onCreateViewHolder, which builds a SummaryViewHolder only for type 1;
        // otherwise the cast throws.
        if (item.type == 1) {
            holder as SummaryViewHolder
            holder.titleView.text = item.stepContent
            holder.dateView.text = item.dreamName
            holder.countView.text = item.stepCreate.format(dfYYYYMMDDHHMM)

            holder.itemView.setOnClickListener(ReplyClickListener(this, item, 0))

        } else {
            holder as TextPairViewHolder

            // diff counts days; above 365 the years come from integer division, so 800 shows "800
            // 天(2年)".
            val title = if (item.diff > 0) {
                val days = item.replyCreate.format(dfYYYYMMDDHHMM)
                days + if (item.diff > 365) {
                    " - 回应于 ${item.diff} 天(${item.diff / 365}年)后"
                } else {
                    " - 回应于 ${item.diff} 天后"
                }
            } else {
                // A diff of zero or less shows only the reply time.
                item.replyCreate.format(dfYYYYMMDDHHMM)
            }

            holder.titleView.text = title
            if (keywords.size > 0) {
                // Highlight every match of each keyword pattern
                val highlightContent = SpannableString(item.replyContent)
                patterns.forEach { pattern ->
                    val m = pattern.matcher(highlightContent)
                    // Matches from different patterns may overlap; each one gets its own
                    // background span.
                    while (m.find()) {
                        val startIndex = m.start()
                        val endIndex = m.end()
                        highlightContent.setSpan(
                            BackgroundColorSpan(highlightColor),
                            startIndex,
                            endIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                holder.subtitleView.text = highlightContent
            } else {
                holder.subtitleView.text = item.replyContent
            }

            holder.itemView.setOnClickListener(ReplyClickListener(this, item, 1))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        // The type comes from getItemViewType: 1 inflates the summary layout, and anything else
        // the text pair layout.
        return if (type == 1) {
            SummaryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.component_summary, parent, false))
        } else {
            TextPairViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_text_pair, parent, false))
        }
    }
}
