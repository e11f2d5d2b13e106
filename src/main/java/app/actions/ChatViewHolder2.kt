/*
 * Holds the text, bubble and container views of one chat row, looked up once when the holder is
 * created.
 */
package app.actions

import sa.nian.so.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.view.component.NianLinearLayout

class ChatViewHolder2(item: View) : RecyclerView.ViewHolder(item) {

    val textView: TextView = item.findViewById(R.id.tv)
    val bubble: View = item.findViewById(R.id.v_bubble)
    val container: NianLinearLayout = item.findViewById(R.id.ll_container)
}
