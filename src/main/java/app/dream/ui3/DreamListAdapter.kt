/*
 * Binds each DreamShow in the fragment's items list into an inflated dream-card row. Each row gets
 * the dream name as its label, the dream image in the left icon, and a background picked from
 * three colors resolved once at construction. The adapter keeps no list of its own: the count and
 * the rows are read from fragment.items on every call, so the fragment must notify the adapter
 * after changing that list.
 */
package app.dream.ui3

import androidx.core.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DispatchingClickListener
import nian.so.R
import nian.so.helper.loadImage
import nian.so.model.Dream
import nian.so.view.DreamShow

class DreamListAdapter(private val fragment: DreamsListFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * requireContext throws when the fragment is not attached, so the adapter has to be created
     * while it is.
     */
    private val normalBackground = ContextCompat.getColor(fragment.requireContext(), R.color.dreamList_item_0ad)
    private val selectedBackground = ContextCompat.getColor(fragment.requireContext(), R.color.dreamList_selected_08f)
    private val selectedNightBackground = ContextCompat.getColor(fragment.requireContext(), R.color.dreamList_selectedNight_096)

    override fun getItemCount() = fragment.items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DreamCardHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_dream_card, parent, false))
    }

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates DreamCardHolder. Every entry in
        // items must be a DreamShow, or the next cast throws ClassCastException.
        val holder = hold as DreamCardHolder
        val item: DreamShow = fragment.items[position] as DreamShow
        val dream: Dream = item.dream
        holder.label.text = dream.name
        val clickListener = DispatchingClickListener(position, 13, fragment)
        val container = holder.container
        container.setOnClickListener(clickListener)
        val dream2: Dream = item.dream
        val iconString = dream2.image
        loadImage(holder.iconLeft, iconString)
        holder.iconLeft.visibility = View.VISIBLE
        holder.iconRight.visibility = View.GONE
        // Set on every bind, selected or not, because a recycled row would otherwise keep an
        // earlier row's color. For example, selected with placeholder.value true gives
        // selectedNightBackground.
        container.setBackgroundColor(if (item.selected) {if (fragment.placeholder.value) {selectedNightBackground} else {selectedBackground}} else {normalBackground})
    }
}
