/*
 * Contract for starting a drag on a given RecyclerView item holder.
 */
package nian.so.view

import androidx.recyclerview.widget.RecyclerView

interface OnTodoStartDragListener {
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
}
