/*
 * Lists review pages in one RecyclerView: the enabled pages, then a header string, then the
 * blocked pages, all submitted as one list of Any. Rows are typed by class, with a String shown as
 * a header and a ReviewsPage as a checkbox row. Ticking a box flips isCheck on the matching page
 * objects held in pages and blockPages, then redraws. RealViewHolder's menu actions call
 * UnityService and then onConfigUpdated, which shows a toast, finishes the activity and posts
 * event 106.
 */
package app.reviews.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.NoOpStepListener
import base.initAppbar
import nian.so.App
import nian.so.R
import nian.so.databinding.ReviewsBlockPageItemBinding
import nian.so.databinding.ReviewsPageItemBinding
import nian.so.event.NianIntEvent
import nian.so.reviews.ReviewsPage
import org.greenrobot.eventbus.EventBus
import app.reviewcards.ReviewsManager
import util.showToast

class ReviewPagesFragment : NoOpStepListener() {

    private val adapter = PagesAdapter()
    /**
     * These lists hold the same ReviewsPage objects as the submitted list, so flipping isCheck
     * here changes what the rows show.
     */
    val pages = arrayListOf<Any>()
    val blockPages = arrayListOf<Any>()

    private val recyclerView
        get() = requireView().findViewById<RecyclerView>(R.id.recyclerview)

    // Toggles the checked state of the page with the same id
    private val onItemCheck: (ReviewsPage) -> Unit = { item ->
        for (it in pages + blockPages) {
            it as ReviewsPage
            if (it.id == item.id) {
                it.isCheck = !item.isCheck
            }
        }
        recyclerView.adapter?.notifyDataSetChanged()
    }

    private val onTagsClick: (ReviewsPage) -> Unit = { item -> showTags(item) }

    private val onInfoClick: (ReviewsPage) -> Unit = { item -> showInfo(item) }

    /**
     * The Boolean is not read; every call ends the screen.
     */
    private val onConfigUpdated: (Boolean) -> Unit = {
        App.instance.showToast(0, "配置已更新")
        requireActivity().finish()
        EventBus.getDefault().post(NianIntEvent(106))
    }

    /**
     * TagsFragment and ReviewPageFragment both get only the page id, and both are shown under the
     * tag menu.
     */
    private fun showTags(item: ReviewsPage) {
        TagsFragment().apply {
            arguments = bundleOf(
                "pageId" to item.id
            )
        }.show(childFragmentManager, "menu")
    }

    private fun showInfo(item: ReviewsPage) {
        ReviewPageFragment().apply {
            arguments = bundleOf(
                "pageId" to item.id
            )
        }.show(childFragmentManager, "menu")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.reviews_unity_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view)
        requireView().findViewById<View>(R.id.btn_close).setOnClickListener {
            requireActivity().onBackPressed()
        }

        recyclerView.let {
            val layoutManager = GridLayoutManager(requireContext(), 1)
            it.layoutManager = layoutManager
            it.adapter = adapter
        }

        val list = arrayListOf<Any>()
        // The local pages shadows the field, so the field is reached through this.pages below.
        val (pages, blocks) = ReviewsManager.loadReviewsPages()
        list.addAll(pages)
        // This header is the only String in the list and gets view type 0.
        list.add("屏蔽点评")
        list.addAll(blocks)

        this.pages.addAll(pages)
        this.blockPages.addAll(blocks)
        adapter.submitList(list)
    }

    /**
     * True only when both groups have at least one page.
     */
    private val isTwoBlocks
        get() = pages.isNotEmpty() && blockPages.isNotEmpty()

    private inner class PagesAdapter : ListAdapter<Any, RecyclerView.ViewHolder>(diff) {

        // 0 is the header, 1 a checkbox row and 2 anything else, which onCreateViewHolder maps to
        // RealViewHolder.
        override fun getItemViewType(position: Int): Int {
            return when (getItem(position)) {
                is String -> {
                    0
                }
                is ReviewsPage -> {
                    1
                }
                else -> {
                    2
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return when (viewType) {
                0 -> {
                    TextViewHolder(parent)
                }
                1 -> {
                    ItemViewHolder(parent, onItemCheck)
                }
                else -> {
                    RealViewHolder(
                        parent,
                        onTagsClick,
                        onInfoClick,
                        onConfigUpdated,
                    )
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Holders are cast by item class, matching the types from getItemViewType.
            when (val item = getItem(position)!!) {
                is String -> {
                    (holder as TextViewHolder).bind(item)
                }
                is ReviewsPage -> {
                    (holder as ItemViewHolder).bind(item)
                }
                else -> {
                    (holder as RealViewHolder).bind(item as ReviewsPage, isTwoBlocks)
                }
            }
        }
    }

    private inner class RealViewHolder(
        parent: ViewGroup,
        private val onTagsClick: (ReviewsPage) -> Unit,
        private val onInfoClick: (ReviewsPage) -> Unit,
        private val onUpdated: (Boolean) -> Unit,
    ) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.reviews_page_item, parent, false)) {

        private val binding = ReviewsPageItemBinding.bind(itemView)

        fun bind(page: ReviewsPage, hasTwoKinds: Boolean) {
            // The page is compared with pages[0] by equals. pages[0] is only read when hasTwoKinds
            // is true, which ensures pages is non-empty.
            val showMoveUpDown = hasTwoKinds && pages[0] == page

            binding.root.text = page.name
            // Tapping the row opens its menu. When both groups exist, the first enabled page gets
            // only move down; any other page gets move up, plus move down when both groups exist.
            binding.root.setOnClickListener {
                binding.clMenu.visibility = View.VISIBLE
                binding.tvAdd.visibility = View.GONE
                binding.tvMoveUp.visibility = View.GONE
                binding.tvMoveDown.visibility = View.GONE
                if (showMoveUpDown) {
                    binding.tvMoveDown.visibility = View.VISIBLE
                } else {
                    binding.tvMoveUp.visibility = View.VISIBLE
                    if (hasTwoKinds) {
                        binding.tvMoveDown.visibility = View.VISIBLE
                    }
                }
            }

            // Each menu action calls UnityService with the page type and then onUpdated(true),
            // which closes this screen.
            binding.tvAdd.setOnClickListener {
                UnityService.createNew(requireContext(), page.pageType)
                onUpdated(true)
            }

            binding.tvTags.setOnClickListener {
                onTagsClick(page)
            }

            binding.tvProperties.setOnClickListener {
                onInfoClick(page)
            }

            binding.tvMoveUp.setOnClickListener {
                UnityService.pageUp(page.pageType)
                onUpdated(true)
            }

            binding.tvMoveDown.setOnClickListener {
                UnityService.pageDown(page.pageType)
                onUpdated(true)
            }

            binding.divider.visibility = View.GONE

            // The menu is hidden on every bind because a recycled holder may still show the menu
            // opened for another page.
            binding.clMenu.visibility = View.GONE
        }


    }

    private inner class TextViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.reviews_block_page_item, parent, false)
        ) {

        private val binding = ReviewsBlockPageItemBinding.bind(itemView)

        fun bind(text: String) {
            binding.sort.visibility = View.GONE
            binding.root.text = text
        }
    }

    private inner class ItemViewHolder(
        parent: ViewGroup,
        private val onItemCheck: (ReviewsPage) -> Unit,
    ) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.reviews_page_item, parent, false)) {

        private val binding = ReviewsPageItemBinding.bind(itemView)

        /**
         * Set in bind; the listeners set once in init read whichever page was bound last.
         */
        private lateinit var page: ReviewsPage

        init {

            // isPressed is true only while the user touches the box, so setting isChecked in bind
            // does not call onItemCheck.
            binding.check.setOnCheckedChangeListener { _, _ ->
                if (binding.check.isPressed) {
                    onItemCheck(page)
                }
            }

            binding.root.setOnClickListener {
                binding.check.isChecked = !binding.check.isChecked
            }

        }

        fun bind(page: ReviewsPage) {
            this.page = page
            binding.sort.visibility = View.GONE
            binding.root.text = page.name
            binding.check.isChecked = page.isCheck
        }
    }

    companion object {
        /**
         * Items match only when they are the same object, so flipping isCheck in place is not seen
         * as a change. This is why onItemCheck redraws with notifyDataSetChanged.
         */
        private val diff = object : DiffUtil.ItemCallback<Any>() {
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                return oldItem === newItem
            }

            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                return oldItem === newItem
            }
        }
    }

}
