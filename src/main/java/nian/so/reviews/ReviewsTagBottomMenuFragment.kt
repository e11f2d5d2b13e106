/*
 * Bottom dialog that edits the tag list of one reviews page. It reads the page id from its
 * arguments and finds that page in the current reviews config. It shows the page's non-blank tags
 * in a three-column grid, adds a tag typed into the edit field, and removes a tag through each
 * cell's delete button. Every change alters the shared `tags` list and saves it with
 * ReviewsUseCase.updatePageTags. The save callback then refreshes the grid and posts a
 * NianLongEvent carrying the page id on EventBus.
 */
package nian.so.reviews

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nian.so.App
import nian.so.helper.NianLongEvent
import nian.so.view.component.BaseBottomDialog
import org.greenrobot.eventbus.EventBus
import sa.nian.so.R

class ReviewsTagBottomMenuFragment : BaseBottomDialog() {

    companion object {
        /**
         * Only the page id goes into the arguments; the page itself is looked up again in
         * onViewCreated.
         */
        fun newInstance(item: ReviewsPage): ReviewsTagBottomMenuFragment {
            val fragment = ReviewsTagBottomMenuFragment()
            fragment.arguments = bundleOf(
                "pageId" to item.id
            )
            return fragment
        }
    }

    /**
     * The -1 fallback applies only when no arguments bundle is set; a bundle without the key gives
     * Bundle.getLong's default of 0.
     */
    private val pageId: Long
        get() = arguments?.getLong("pageId") ?: -1L
    /**
     * Looked up on every access through requireView, so it can only be read while the dialog has a
     * view.
     */
    private val recyclerView
        get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)
    private val tagEdit
        get() = requireView().findViewById<EditText>(R.id.tagEdit)

    /**
     * Stays null when no page in the config has pageId, and in that case the dialog dismisses
     * itself.
     */
    private var page: ReviewsPage? = null
    private val useCase = ReviewsUseCase()

    /**
     * Both the adapter and updatePageTags read this list. The adapter reads it by position, so
     * each change is followed by notifyDataSetChanged.
     */
    private val tags = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.bottom_menu_reviews_tag, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = view.findViewById<TextView>(R.id.title)
        val config = useCase.queryReviewsConfig()
        page = config.pages.find { it.id == pageId }
        if (page == null) {
            dismiss()
            return
        }
        title.text = "标签「${page!!.name}」"
        tags.apply {
            clear()
            // Blank entries are dropped, so tags ["a", " ", ""] show as the single cell "a".
            addAll(page!!.tags.filter { it.isNotBlank() })
        }
        initRecyclerView()

        view.findViewById<View>(R.id.update).setOnClickListener {
            preAddTag()
        }
        view.findViewById<View>(R.id.delete).setOnClickListener {
            // This button only closes the dialog; tags are removed through the delete button in
            // each grid cell.
            dismiss()
        }
    }

    private fun preAddTag() {
        // Input is trimmed before the checks. For example, "  foo " is saved as "foo", or rejected
        // if "foo" is already present. Input of only spaces becomes empty and is rejected.
        val tagToAdd = tagEdit.text.toString().trim()
        if (tags.any { it == tagToAdd } || page == null || tagToAdd.isBlank()) {
            App.toast("无法添加重复或空标签")
            return
        }

        // The tag is appended before it is saved. The callback then clears the input, redraws the
        // grid and tells listeners which page changed.
        tags.add(tagToAdd)
        useCase.updatePageTags(page!!, tags) {
            App.toast("添加成功")
            tagEdit.setText("")
            recyclerView.adapter?.notifyDataSetChanged()
            EventBus.getDefault().post(NianLongEvent(111, pageId))
        }
    }

    internal fun deleteTag(tag: String) {
        if (page == null) {
            App.toast("无法删除，稍后重试")
            return
        }
        // Removes the first entry equal to the given text.
        tags.remove(tag)
        useCase.updatePageTags(page!!, tags) {
            App.toast("删除成功")
            recyclerView.adapter?.notifyDataSetChanged()
            EventBus.getDefault().post(NianLongEvent(111, pageId))
        }
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 3)
        recyclerView.adapter = ItemAdapter()
        recyclerView.adapter?.notifyDataSetChanged()
    }

    inner class ItemAdapter : RecyclerView.Adapter<VH>() {

        init {
            hasStableIds()
        }

        override fun getItemId(position: Int): Long {
            // The id comes from the tag text's hash, not from its position.
            return tags[position].hashCode().toLong()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            return VH(
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_reviews_tag, parent, false)
            )
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val content = tags[position]
            holder.name.text = content
            holder.delete.setOnClickListener {
                // Captures the tag text, not the position, so the click removes the tag shown in
                // this cell even after other cells have moved.
                deleteTag(content)
            }
        }

        override fun getItemCount(): Int {
            return tags.size
        }
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val name = view.findViewById<TextView>(R.id.name)!!
        val delete = view.findViewById<View>(R.id.delete)!!
    }
}
