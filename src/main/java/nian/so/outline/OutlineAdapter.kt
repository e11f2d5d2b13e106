/*
 * Displays outline items in a RecyclerView, one row per entry of data. Each position becomes
 * either a full row or an empty placeholder View when its title is hidden, so hidden items keep
 * their position but draw nothing. Full rows show the title, the step content with its selection
 * flag, a fold toggle, a bullet image and a selection tag. Each full row is indented by reusing
 * indent views already inflated into its holder. Taps on a row or its toggle pass the holder's
 * current position to click or expandFunc, and a companion object holds a selected index and
 * cursor move mode shared by all instances.
 */
package nian.so.outline

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import nian.so.base.invisible
import nian.so.base.visible

import sa.nian.so.R

class OutlineAdapter(
    val data: List<OutlineItem>,
    private val click: (position: Int) -> Unit,
    private val expandFunc: (position: Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    init {
        // Item ids come from step.id, so each item's step id must be distinct for RecyclerView to
        // keep holders matched to steps across notifyDataSetChanged.
        setHasStableIds(true)
    }
    override fun getItemId(position: Int): Long {
        return getValueAt(position).step.id
    }
    override fun getItemViewType(position: Int): Int =
        if (getValueAt(position).contentOfOutline.showTitle) VISIBLE_ITEM_TYPE else HIDDEN_ITEM_TYPE
    private fun getValueAt(position: Int) = data[position]

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Hidden items get a bare View with no layout, and onBindViewHolder skips them, so the
        // cast to ViewHolderItem there only runs for visible types.
        if (viewType == VISIBLE_ITEM_TYPE) {
            return ViewHolderItem(LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_outline, parent, false))
        }
        return ViewHolderGone(View(parent.context))
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        getValueAt(position)
        if (getItemViewType(position) != HIDDEN_ITEM_TYPE) {
            val hold = holder as ViewHolderItem
            val item = getValueAt(position)
            hold.title.text = item.contentOfOutline.title
            hold.subTitle.text = item.step.content + ",selected=" + item.selected
            hold.parentLayout.setOnClickListener {
                // adapterPosition is read at tap time, so it reflects later moves; RecyclerView
                // reports NO_POSITION (-1) if the holder no longer maps to the data.
                click(hold.adapterPosition)
            }
            hold.expandChild.setOnClickListener {
                expandFunc(hold.adapterPosition)
            }
            if (item.contentOfOutline.showChild) {
                hold.expandChild.text = "+"
                hold.headPoint.setImageResource(R.drawable.bullet_state_default)
            } else {
                hold.headPoint.setImageResource(R.drawable.bullet_state_folded)
                hold.expandChild.text = "-"
            }
            if (item.selected) {
                hold.indexTag.visible()
            } else {
                hold.indexTag.invisible()
            }
            setupIndent(hold, item.contentOfOutline.level)
        }
    }
    override fun getItemCount(): Int {
        return data.size
    }
    inner class ViewHolderItem constructor(val mView: View) :
        RecyclerView.ViewHolder(mView) {
        val title: TextView = mView.findViewById<TextView>(R.id.title)
        val subTitle: TextView = mView.findViewById(R.id.subTitle)
        val parentLayout: View = mView.findViewById(R.id.parentLayout)
        val indexTag: View = mView.findViewById(R.id.indexTag)
        val expandChild: TextView = mView.findViewById(R.id.expandChild)
        val indentContainer: LinearLayout = mView.findViewById(R.id.indentContainer)
        val headPoint: ImageView = mView.findViewById(R.id.headPoint)
    }
    inner class ViewHolderGone constructor(val mView: View) :
        RecyclerView.ViewHolder(mView)
    /**
     * Makes exactly level indent views visible, inflating new ones only when the holder has fewer
     * than needed; surplus views are set GONE, never removed, so a recycled holder reuses them.
     * Example: 2 children and level 4 shows both and inflates 2 more; 3 children and level 1 shows
     * one and hides two; level 0 with no children does nothing.
     */
    private fun setupIndent(holder: ViewHolderItem, level: Int) {
        val viewCount = holder.indentContainer.childCount
        if (viewCount < level) {
            1.rangeTo(holder.indentContainer.childCount).forEach {
                holder.indentContainer.getChildAt(it - 1).visibility = View.VISIBLE
            }
            val start = holder.indentContainer.childCount + 1
            val end = level
            start.rangeTo(end).forEach {
                View.inflate(holder.indentContainer.context, R.layout.indent,
                    holder.indentContainer)
            }
        } else if (level < viewCount) {
            1.rangeTo(level).forEach {
                holder.indentContainer.getChildAt(it - 1).visibility = View.VISIBLE
            }
            val start = level + 1
            start.rangeTo(holder.indentContainer.childCount).forEach {
                holder.indentContainer.getChildAt(it - 1).visibility = View.GONE
            }
        } else {
            1.rangeTo(holder.indentContainer.childCount).forEach {
                holder.indentContainer.getChildAt(it - 1).visibility = View.VISIBLE
            }
        }
        holder.indentContainer.tag = level
    }
    /**
     * These fields are static, so every adapter instance and caller reads and writes the same
     * values, starting at -1 and false.
     */
    companion object {
        const val VISIBLE_ITEM_TYPE = 1
        const val HIDDEN_ITEM_TYPE = 0
        private var selectedIndex: Int = -1
        private var cursorMoveMode: Boolean = false
        fun queryCursorMoveMode(): Boolean {
            return OutlineAdapter.cursorMoveMode
        }
        fun updateCursorMoveMode(value: Boolean) {
            OutlineAdapter.cursorMoveMode = value
        }
        fun querySelectedIndex(): Int {
            return OutlineAdapter.selectedIndex
        }
        fun updateSelectedIndex(value: Int) {
            OutlineAdapter.selectedIndex = value
        }
    }
}
