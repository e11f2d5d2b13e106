package nian.so.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows the rows of each ItemViewType one after the other; the view type of a row is the index of
 * its ItemViewType in the list. It keeps its own copy of the list, so the caller may clear and
 * refill its list (as AudioPlayActivity does when a row is picked) without emptying the adapter.
 */
class BaseAdapter(
    private val context: Context,
    types: List<ItemViewType>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var types: List<ItemViewType> = types.toList()

    fun setRefreshData(types: List<ItemViewType>) {
        this.types = types.toList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = types.sumOf { it.getItemCount() }

    override fun getItemViewType(position: Int): Int = locate(position).first

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val type = types[viewType]
        val view = LayoutInflater.from(context).inflate(type.getLayoutId(), parent, false)
        return type.getViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (typeIndex, index) = locate(position)
        types[typeIndex].bindViewHolder(holder, index)
    }

    /** The index of the ItemViewType that holds the row, and the row's index within it. */
    private fun locate(position: Int): Pair<Int, Int> {
        var rest = position
        types.forEachIndexed { i, type ->
            if (rest < type.getItemCount()) return i to rest
            rest -= type.getItemCount()
        }
        throw IndexOutOfBoundsException("position $position")
    }
}
