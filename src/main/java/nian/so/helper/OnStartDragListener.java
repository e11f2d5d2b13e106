/*
 * Callback given the RecyclerView view holder whose drag should begin.
 */
package nian.so.helper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
