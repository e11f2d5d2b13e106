/*
 * Bottom dialog for picking tags from a page's tag list. It receives all page tags and the
 * currently selected tags as string-list arguments. It builds one SelectedItem per page tag and
 * shows them in a three-column grid: selected cells use the accent style and bold text. Each tap
 * flips one item's flag, redraws the grid and posts a ReviewCardTagUpdateEvent. That event carries
 * the whole current selection, not just the change. The dialog saves nothing itself, and its
 * delete button only dismisses it.
 */
package nian.so.reviews

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nian.so.tools.typeFaceBold
import nian.so.tools.typeFaceNormal
import nian.so.view.component.BaseBottomDialog
import nian.so.view.component.NianLinearLayout
import org.greenrobot.eventbus.EventBus
import sa.nian.so.R

class ReviewsTagSelectBottomMenuFragment : BaseBottomDialog() {

    companion object {
        fun newInstance(pageTags: List<String>, selectTags: List<String>): ReviewsTagSelectBottomMenuFragment {
            val fragment = ReviewsTagSelectBottomMenuFragment()
            fragment.arguments = bundleOf(
                // As ArrayLists, which getStringArrayList reads back (a listOf list reads as null).
                "pageTags" to ArrayList(pageTags),
                "selectTags" to ArrayList(selectTags)
            )
            return fragment
        }
    }

    /**
     * Read from the arguments on every access; missing lists become empty, and an empty pageTags
     * gives an empty grid.
     */
    private val pageTags: List<String>
        get() = arguments?.getStringArrayList("pageTags") ?: arrayListOf()
    private val selectTags: List<String>
        get() = arguments?.getStringArrayList("selectTags") ?: arrayListOf()

    private val recyclerView
        get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Rebuilt from the arguments by initData each time the view is created, so selection state
     * starts again from selectTags.
     */
    private val data = mutableListOf<SelectedItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.bottom_menu_reviews_tag_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.title).text = "标签"

        initData()
        initRecyclerView()

        view.findViewById<View>(R.id.delete).setOnClickListener {
            dismiss()
        }
    }

    private fun initData() {
        data.apply {
            clear()
            pageTags.forEach {
                // The id is the tag's hash, and the flag is set from selectTags. For example,
                // pageTags ["a","b"] with selectTags ["b"] gives a unselected and b selected. If
                // pageTags holds the same text twice, both items share one id.
                add(SelectedItem(it.hashCode().toLong(), it, selectTags.contains(it)))
            }
        }
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 3)
        recyclerView.adapter = ItemAdapter()
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Flips every item whose id matches. The posted list follows pageTags order, not tap order:
     * with ["a","b"], tapping a while b is selected posts ["a","b"].
     */
    internal fun selectUpdate(itemId: Long) {
        data.forEach {
            if (it.id == itemId) {
                it.selected = !it.selected
            }
        }
        recyclerView.adapter?.notifyDataSetChanged()

        val selectedTags = data.filter { it.selected }.map { it.value }
        EventBus.getDefault().post(ReviewCardTagUpdateEvent(selectedTags))
    }

    inner class ItemAdapter : RecyclerView.Adapter<VH>() {

        init {
            hasStableIds()
        }

        override fun getItemId(position: Int): Long {
            // Tag hash set in initData, the same value selectUpdate matches on.
            return data[position].id
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            return VH(
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_reviews_tag_select, parent, false)
            )
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = data[position]

            holder.name.text = item.value
            if (item.selected) {
                holder.parentLayout.useAccent()
                holder.name.typeFaceBold()
            } else {
                holder.parentLayout.useNormal()
                holder.name.typeFaceNormal()
            }
            holder.itemView.setOnClickListener {
                // Passes the item id rather than the position, so the toggle finds its item by
                // matching ids.
                selectUpdate(item.id)
            }
        }

        override fun getItemCount(): Int {
            return data.size
        }
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val name = view.findViewById<TextView>(R.id.name)!!
        val parentLayout = view.findViewById<NianLinearLayout>(R.id.parentLayout)!!
    }

    /**
     * `selected` is a var so selectUpdate can flip it in place without replacing the item.
     */
    data class SelectedItem(val id: Long, val value: String, var selected: Boolean)
}
