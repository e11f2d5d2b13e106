/*
 * Binds progress step search results to rows and highlights the query keywords in them.
 * filterKeywords turns the query into one regex pattern per word. onBindViewHolder then colours
 * the matches in the dream name and step content. Call filterKeywords before notifying the adapter
 * so that rebound rows use the new patterns. A tap on a row goes through DispatchClickListener
 * with code 5.
 */
package progress.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.money.ui.DispatchClickListener
import nian.so.R
import nian.so.helper.dfYYYYMMDDHHMM
import nian.so.helper.getThisPattern
import nian.so.helper.showWithKeyword
import nian.so.helper.timeToLocalDateTime1000
import nian.so.progress.ProgressSearchItem
import androidx.core.content.ContextCompat

class ProgressSearchAdapter(
    ctx: Context,
    val items: ArrayList<ProgressSearchItem>,
    val clickListener: (ProgressSearchItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        // Stable ids come from each item's stepId, so stepIds must be unique within items.
        setHasStableIds(true)
    }

    val patternList = mutableListOf<java.util.regex.Pattern>()
    val stringSplitCache = arrayListOf<String>()

    val highlightColor = ContextCompat.getColor(ctx, R.color.teal_200)
    val highlightEnabled = true

    fun filterKeywords(keywords: String) {
        // Both lists are cleared first, so a blank query leaves no patterns and rows show plain
        // text. For example, "run  fast" splits into "run", "" and "fast", which gives two
        // patterns.
        stringSplitCache.clear()
        patternList.clear()
        if (!keywords.isBlank()) {
            stringSplitCache.addAll(
                keywords.split(" ")
            )
            for (kw in stringSplitCache) {
                if (!kw.isBlank()) {
                    patternList.add(
                        kw.getThisPattern()
                    )
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return items[position].stepId
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as SearchResultViewHolder
        val item = items[position]

        h.dreamNameView.text = item.step.createAt.timeToLocalDateTime1000().format(dfYYYYMMDDHHMM)

        val ctx = h.titleView
        val content = h.contentView

        // Highlighting needs at least one pattern. A query made only of spaces fills
        // stringSplitCache but leaves patternList empty.
        if (highlightEnabled && stringSplitCache.size > 0 && patternList.size > 0) {
            ctx.showWithKeyword(patternList, item.pDream.dream.name, highlightColor)
            content.showWithKeyword(patternList, item.step.content, highlightColor)
        } else {
            ctx.text = item.pDream.dream.name
            content.text = item.step.content
        }

        // Steps with null or blank content hide the content line entirely.
        if (item.step.content.isNullOrBlank()) {
            h.contentView.visibility = android.view.View.GONE
        } else {
            h.contentView.visibility = android.view.View.VISIBLE
        }

        h.clickArea.setOnClickListener(DispatchClickListener(this, item, 5))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SearchResultViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.progress_mini_view_item, parent, false)
        )
    }
}
