package nian.so.base.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * One kind of row in a BaseAdapter: its layout, how many rows it has, and how they bind.
 */
interface ItemViewType {
    fun getLayoutId(): Int

    fun getItemCount(): Int

    fun getViewHolder(viewHolder: View): RecyclerView.ViewHolder

    fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, index: Int)
}
