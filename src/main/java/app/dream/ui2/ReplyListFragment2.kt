/*
 * Shows a list of replies that can be narrowed by search keywords or by a day moved through
 * EventBus events. allItems holds everything loaded, and items is the subset the ReplyAdapter
 * renders directly, so each filter rebuilds items from allItems, drops headers left with no reply,
 * and then calls notifyDataSetChanged. Loading runs in ReloadViewJob launched from onViewCreated,
 * and a reply click launches ReplyOneContinuation on the IO dispatcher. The visible count is
 * posted as NianInt2Event(1, size) after keyword filtering and clearing. A date filter replaces
 * items without reapplying the keywords.
 */
package app.dream.ui2

import nian.so.R
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.NoOpStepListener
import app.dream.ui3.StepListView
import app.tag.SearchHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import nian.so.event.NianInt2Event
import nian.so.event.NianIntEvent
import nian.so.helper.gone
import nian.so.helper.sameMonthAndDay
import nian.so.tools.MainReplyItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate

class ReplyListFragment2 : NoOpStepListener(), StepListView {
    val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.recyclerView)
    val searchInput: EditText
        get() = requireView().findViewById(R.id.searchInput)

    /**
     * When true, the appbar is hidden and a blank search shows no replies instead of all of them.
     */
    val shouldHideAppbar by lazy {
        arguments?.getBoolean("hideAppBar") ?: false
    }
    /**
     * A blank value leaves selectedDate null, which makes the day events and filterByDate do
     * nothing.
     */
    private val date by lazy {
        arguments?.getString("date") ?: ""
    }
    var selectedDate: LocalDate? = null
    val cache = ArrayList<Any>()

    // Replies currently shown by the adapter
    val items = ArrayList<MainReplyItem>()
    /**
     * Shared empty list shown for a blank search when the appbar is hidden.
     */
    val emptyResult = listOf<MainReplyItem>()

    // All loaded replies, the source for every filter
    val allItems = ArrayList<MainReplyItem>()

    /**
     * Counts reply rows (type 0) only; header rows are excluded.
     */
    override fun getSelectedCount(): Int = items.count { it.type == 0 }

    /**
     * Reapplies the shared SearchHelper keywords instead of using position or isChecked. The guard
     * skips the call while the fragment or its activity is going away, because recyclerView goes
     * through requireView.
     */
    override fun setItemChecked(position: Int, isChecked: Boolean) {
        if (isAdded && !isRemoving && !isDetached && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
            val keywords = SearchHelper.searchText
            val adapter = recyclerView.adapter as? ReplyAdapter
            adapter?.setKeywords(keywords)
            filterReplies(keywords)
        }
    }

    override fun notifyChanged() {
        items.clear()
        recyclerView.adapter?.run {
            this as ReplyAdapter
            setKeywords("")
            notifyDataSetChanged()
        }
        // Posts the new count, which is 0 here because items was just cleared.
        EventBus.getDefault().post(NianInt2Event(1, items.size))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and unregistered in onDestroy, so events keep arriving while the
        // view is being recreated.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_replylist_new, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianIntEvent) {
        // Without a selected date, both day events are ignored.
        val date = selectedDate ?: return
        when (event.value) {
            // 101 moves the date one day earlier and 102 one day later, then re-filters by the new
            // day.
            101 -> {
                selectedDate = date.minusDays(1)
                launch { refreshReply(this@ReplyListFragment2) }
            }
            102 -> {
                selectedDate = date.plusDays(1)
                launch { refreshReply(this@ReplyListFragment2) }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // LocalDate.parse expects ISO form such as yyyy-MM-dd and throws on anything else.
        if (!date.isBlank()) {
            selectedDate = LocalDate.parse(date)
        }
        if (shouldHideAppbar) {
            view.findViewById<View>(R.id.appbar).gone()
        } else {
            initAppbar(view, "进展回应")
        }
        val currentContext = requireContext()
        // The adapter holds the items list itself, so updates work by mutating items and then
        // notifying.
        val adapter = ReplyAdapter(currentContext, items)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        adapter.noSelection = ::clickListener
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Re-filters on every edit, so results follow each keystroke.
            override fun afterTextChanged(s: Editable?) {
                filterReplies(
                    searchInput.text.toString(),
                )
            }
        })
        searchInput.setOnEditorActionListener { _, _, _ ->
            filterReplies(searchInput.text.toString())
            // Returning true consumes the editor action after filtering.
            true
        }
        searchInput.setOnKeyListener { _, _, _ -> false }
        launch(block = ReloadViewJob(this))
    }

    private fun clickListener(stepId: Long) {
        launch(
            Dispatchers.IO,
            block = ReplyOneContinuation(
                this,
                stepId
            )
        )
    }

    /**
     * The result depends on the keywords. Blank keywords show either nothing or everything,
     * depending on shouldHideAppbar. Otherwise the keywords are split on single spaces, and a
     * reply stays only if its content contains every word, while headers stay until pruning.
     * Example: [H1, "cat dog", H2, "cat"] with "dog" keeps [H1, "cat dog", H2], and pruning drops
     * H2. Doubled spaces produce an empty word, which every reply contains.
     */
    fun filterReplies(keywords: String) {
        val temp = if (keywords.isBlank()) {
            if (shouldHideAppbar) {
                emptyResult
            } else {
                allItems
            }
        } else {
            val keywordsArray = keywords.split(" ")
            allItems.filter { reply ->
                if (reply.type == 0) {
                    keywordsArray.all { reply.replyContent.contains(it) }
                } else {
                    true
                }
            }.removeOrphanHeaders()
        }
        items.clear()
        items.addAll(temp)
        EventBus.getDefault().post(NianInt2Event(1, items.size))
        (recyclerView.adapter as? ReplyAdapter)?.run {
            setKeywords(keywords)
            notifyDataSetChanged()
        }
    }

    companion object {
        // Drops header items (type 1) that are not followed by a reply (type 0)
        fun List<MainReplyItem>.removeOrphanHeaders(): ArrayList<MainReplyItem> {
            val result = ArrayList<MainReplyItem>()
            for (i in this.indices) {
                val item = this[i]
                if (item.type == 1) {
                    // getOrNull makes a header at the end of the list count as orphaned, and a
                    // header followed by another header is dropped too.
                    val next = this.getOrNull(i + 1)
                    if (next?.type == 0) {
                        result.add(item)
                    }
                } else {
                    // Replies and any type other than 1 are always kept.
                    result.add(item)
                }
            }
            return result
        }

        /**
         * Keeps replies whose creation date matches selectedDate according to sameMonthAndDay,
         * plus the headers that still precede a reply. It does nothing while selectedDate is null
         * and ignores any search keywords.
         */
        fun filterByDate(fragment: ReplyListFragment2) {
            fragment.selectedDate?.let { date ->
                fragment.allItems.filter {
                    return@filter if (it.type == 0) {
                        sameMonthAndDay(it.replyCreate.toLocalDate(), date)
                    } else {
                        true
                    }
                }.removeOrphanHeaders().run {
                    fragment.items.clear()
                    fragment.items.addAll(this)
                }
            }
        }
    }
}
