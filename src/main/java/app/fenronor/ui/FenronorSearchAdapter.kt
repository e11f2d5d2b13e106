/*
 * Shows poems as search-result cards with keyword matches highlighted, and hands a tapped card's
 * poem to onItemClick. The hosting fragment fills items, keywords and sourceItems directly and
 * then calls notifyDataSetChanged; binding only reads them.
 */
package app.fenronor.ui

import nian.so.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import nian.so.helper.showWithKeyword
import nian.so.fenronor.Fenronor
import java.util.regex.Pattern

class FenronorSearchAdapter(context: Context, val onItemClick: (Fenronor) -> Unit) :
    RecyclerView.Adapter<FenronorViewHolder2>(), View.OnClickListener {

    init {
        // Stable ids come from each poem's id, so ids must be unique within items, or RecyclerView
        // may mix up rows.
        setHasStableIds(true)
    }

    val items = arrayListOf<Fenronor>()

    val highlightColor = ContextCompat.getColor(context, R.color.fenronor_keyword)

    /**
     * Each pattern is passed to showWithKeyword for the title, the author line and the joined
     * paragraphs.
     */
    val keywords = arrayListOf<Pattern>()

    val sourceItems = arrayListOf<Fenronor>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(i: Int): Long {
        return items[i].id
    }

    override fun onBindViewHolder(holder: FenronorViewHolder2, i: Int) {
        val item = items[i]
        holder.titleView.showWithKeyword(keywords, "《${item.title}》", highlightColor)
        holder.authorView.showWithKeyword(keywords, "${item.author} ${item.dynasty}", highlightColor)
        holder.contentView.showWithKeyword(keywords, item.paragraphs.joinToString(""), highlightColor)
    }

    override fun onClick(view: View?) {
        // One listener serves every card, so the row is found by climbing from the clicked view to
        // its RecyclerView and asking for the holder that contains it.
        val rv = generateSequence(view?.parent) { it.parent }.filterIsInstance<RecyclerView>().firstOrNull() ?: return
        val holder = rv.findContainingViewHolder(view ?: return) ?: return
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        if (position < 0 || position >= items.size) {
            return
        }

        val item = items[position]
        onItemClick.invoke(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): FenronorViewHolder2 {
        val holder = FenronorViewHolder2(
            LayoutInflater.from(parent.context).inflate(R.layout.item_fenronor_search_result, parent, false))
        holder.cardView.setOnClickListener(this)
        return holder
    }
}
