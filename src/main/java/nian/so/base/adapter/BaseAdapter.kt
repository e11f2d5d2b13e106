package nian.so.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows the rows of each ItemViewType one after the other; the view type of a row is the index of
 * its ItemViewType in the list.
 */
class BaseAdapter(
    private val context: Context,
    private var types: List<ItemViewType>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun setRefreshData(types: List<ItemViewType>) {
        this.types = types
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
