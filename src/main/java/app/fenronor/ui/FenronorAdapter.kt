/*
 * Shows poems in a RecyclerView, one row per Fenronor with its title, a "dynasty author" line and
 * a selection marker, and passes row taps to onItemClick. Callers fill the public items list
 * directly and must notify the adapter themselves. The adapter itself is the click listener of
 * every row and resolves the tapped position at click time.
 */
package app.fenronor.ui

import nian.so.base.invisible
import nian.so.base.visible
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.fenronor.Fenronor

class FenronorAdapter(private val onItemClick: (Fenronor) -> Unit) :
        RecyclerView.Adapter<FenronorViewHolder>(),
        View.OnClickListener {

    val items = ArrayList<Fenronor>()

    init {
        // Ids come from Fenronor.id, so ids must be unique within items.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long = items[position].id

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): FenronorViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_fenronor_select, parent, false)
        return FenronorViewHolder(view).apply {
            itemRoot.setOnClickListener(this@FenronorAdapter)
        }
    }

    override fun onBindViewHolder(holder: FenronorViewHolder, position: Int) {
        val fenronor = items[position]

        holder.titleView.text = fenronor.title.toString()
        holder.subtitleView.text = "${fenronor.dynasty} ${fenronor.author}"

        if (fenronor.selected) holder.selectedIndicator.visible() else holder.selectedIndicator.invisible()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Walks up the parents of v to the nearest RecyclerView and asks it for the holder that
     * contains v and its adapter position. A position of -1, or one past the end of items, gives
     * no callback.
     */
    override fun onClick(v: View?) {

        ((v?.let { generateSequence(it.parent) { p -> p.parent }.filterIsInstance<RecyclerView>().firstOrNull() }?.findContainingViewHolder(v)?.adapterPosition ?: -1).takeIf { it != -1 })?.let { position ->
            items.getOrNull(position)?.let { onItemClick(it) }
        }
    }
}
