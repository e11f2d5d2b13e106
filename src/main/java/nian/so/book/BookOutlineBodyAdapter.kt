/*
 * Shows outline entries in a RecyclerView, rendering each entry's content as Markdown with markers
 * for its heading depth. On each bind, a recycled row has its heading markers reset and then
 * revealed according to the entry's level. The row is switched to accent or normal style by its
 * selected flag. Taps hand the tapped entry to the function given to the constructor.
 */
package nian.so.book

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.base.gone
import nian.so.base.visible
import nian.so.view.component.NianFrameLayout
import sa.nian.so.R

class BookOutlineBodyAdapter(
    val data: List<BookOutlineBody>,
    val clickFun: (outlineBody: BookOutlineBody) -> Unit
) : RecyclerView.Adapter<BookOutlineBodyAdapter.VH>() {

    init {
        // Row ids come from each entry's id, so ids in data should be unique for RecyclerView to
        // match rows correctly across changes.
        setHasStableIds(true)
    }

    private fun getValueAt(position: Int) = data[position]

    override fun getItemId(position: Int) = getValueAt(position).id

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.list_item_book_outline_body,
            parent, false
        )
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = getValueAt(position)
        checkHeadDivide(holder, item)
        MarkwonHelper.setMarkdown(holder.info, item.content)
        if (item.selected) {
            holder.parentLayout.useAccent()
        } else {
            holder.parentLayout.useNormal()
        }
        // The listener is replaced on every bind so a reused holder reports the item it now shows,
        // not an earlier one.
        holder.parentLayout.setOnClickListener {
            clickFun(item)
        }
    }

    private fun checkHeadDivide(holder: VH, item: BookOutlineBody) {
        // All markers are hidden first because holders are reused; otherwise a row could keep
        // markers from a deeper entry bound earlier.
        holder.head2.gone()
        holder.head3.gone()
        holder.head4.gone()
        holder.head5.gone()
        holder.head6.gone()
        // Level n shows n markers and labels the head H(n+1); e.g. maxLevel 2 shows head2 and
        // head3 and sets H3. A level outside 0 to 5 hides every marker and leaves head's previous
        // text.
        when (item.maxLevel) {
            5 -> {
                holder.head2.visible()
                holder.head3.visible()
                holder.head4.visible()
                holder.head5.visible()
                holder.head6.visible()
                holder.head.text = "H6"
            }
            4 -> {
                holder.head2.visible()
                holder.head3.visible()
                holder.head4.visible()
                holder.head5.visible()
                holder.head.text = "H5"
            }
            3 -> {
                holder.head2.visible()
                holder.head3.visible()
                holder.head4.visible()
                holder.head.text = "H4"
            }
            2 -> {
                holder.head2.visible()
                holder.head3.visible()
                holder.head.text = "H3"
            }
            1 -> {
                holder.head2.visible()
                holder.head.text = "H2"
            }
            0 -> {
                holder.head.text = "H1"
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Child views are found once per holder, so binding does no lookups.
     */
    inner class VH(val mView: View) : RecyclerView.ViewHolder(mView) {
        val info: TextView = mView.findViewById(R.id.info)
        val head: TextView = mView.findViewById(R.id.head)
        val head2: View = mView.findViewById(R.id.head2)
        val head3: View = mView.findViewById(R.id.head3)
        val head4: View = mView.findViewById(R.id.head4)
        val head5: View = mView.findViewById(R.id.head5)
        val head6: View = mView.findViewById(R.id.head6)
        val parentLayout: NianFrameLayout = mView.findViewById(R.id.parentLayout)
    }
}
