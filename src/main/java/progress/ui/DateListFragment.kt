/*
 * Searches progress steps by keyword and lists the matches, and also keeps a current day that bus
 * events move backward and forward. Matches live in the dates list, which is cleared and refilled
 * in place and is the list given to ProgressSearchAdapter, so each change is followed by
 * filterKeywords and notifyDataSetChanged. The fragment stays registered on EventBus from onCreate
 * to onDestroy and reports the match count as NianInt2Event(3, count). onViewCreated must run
 * before search, since the recycler and input lookups need the view.
 */
package progress.ui

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.BaseStepFragment
import app.dream.ui3.StepListView
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.event.NianInt2Event
import nian.so.event.NianIntEvent
import nian.so.helper.hideKeyboard
import nian.so.helper.useDivide
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import app.tag.SearchHelper
import toast.Toasts
import nian.so.progress.ProgressSearchItem

class DateListFragment : BaseStepFragment(), StepListView {

    /**
     * When true, the top bar is hidden and the keyboard is not shown on start.
     */
    private val readOnly: Boolean by lazy { requireArguments().getBoolean("readOnly", false) }

    var currentDate: LocalDate? = null
    /**
     * Expected in ISO yyyy-MM-dd form. A blank value leaves currentDate null, which turns off day
     * stepping.
     */
    val date: String by lazy { requireArguments().getString("date") ?: "" }

    val viewModel: ProgressViewModel by viewModels()

    /**
     * Empties the results and clears the adapter's highlight keywords, then reports a count of 0.
     */
    override fun notifyChanged() {
        dates.clear()

        val adapter = recycler.adapter
        if (adapter is ProgressSearchAdapter) {
            adapter.filterKeywords("")
            adapter.notifyDataSetChanged()
        }

        EventBus.getDefault().post(NianInt2Event(3, dates.size))
    }

    /**
     * Both arguments are ignored, and the search is rerun with SearchHelper.searchText. isAdded is
     * checked first, so requireActivity is not reached on a detached fragment.
     */
    override fun setItemChecked(position: Int, checked: Boolean) {
        if (!isAdded || isRemoving || isDetached || requireActivity().isFinishing || requireActivity().isDestroyed) {
            return
        }

        val word = SearchHelper.searchText
        // A blank word yields no results without querying the view model.
        val dates = if (word.isBlank()) emptyList<ProgressSearchItem>() else {
            viewModel.searchSteps(word)
        }

        this.dates.clear()
        this.dates.addAll(dates)

        val adapter = recycler.adapter
        if (adapter is ProgressSearchAdapter) {
            adapter.filterKeywords(word)
            adapter.notifyDataSetChanged()
        }

        EventBus.getDefault().post(NianInt2Event(3, this.dates.size))
    }

    val dates = ArrayList<ProgressSearchItem>()

    /**
     * Looked up on each access, and requireView throws if the view is gone.
     */
    val recycler: RecyclerView
        get() = requireView().findViewById(R.id.recycler)

    val searchInput: EditText
        get() = requireView().findViewById(R.id.searchInput)

    override fun getSelectedCount(): Int = dates.size

    override fun onRefreshDataAndView() {}

    override fun notifyStepDataSetChanged() {}

    fun search() {
        val word = searchInput.text.toString().trim()
        // Blank input shows the no-term toast, and because the result is then empty, the
        // nothing-found toast below shows as well.
        val dates = if (word.isBlank()) {
            Toasts.show(0, "没有搜索词")
            emptyList<ProgressSearchItem>()
        } else {
            viewModel.searchSteps(word)
        }

        searchInput.hideKeyboard()
        this.dates.clear()
        this.dates.addAll(dates)

        if (dates.isEmpty()) {
            Toasts.show(0, "啥也没搜到")
        }

        val adapter = recycler.adapter
        if (adapter is ProgressSearchAdapter) {
            adapter.filterKeywords(searchInput.text.toString().trim())
            adapter.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and released in onDestroy, so the subscription outlives each view.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_date_step, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianIntEvent) {
        // Step events are ignored while there is no current day.
        val date = currentDate ?: return
        when (event.value) {
            // 101 moves one day back and 102 one day forward, then the results are refreshed for
            // the new day.
            101 -> {
                this.currentDate = date.minusDays(1)
                launch { RefreshSearchResults(this@DateListFragment).invoke() }
            }

            102 -> {
                this.currentDate = date.plusDays(1)
                launch { RefreshSearchResults(this@DateListFragment).invoke() }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (date.isNotBlank()) {
            currentDate = LocalDate.parse(date)
        }

        if (readOnly) {
            val ll = view.findViewById<View>(R.id.ll)
            ll.visibility = android.view.View.GONE
        } else {
            initAppbar(view)
        }

        requireView().findViewById<View>(R.id.search).setOnClickListener {
            search()
        }
        searchInput.setOnEditorActionListener { _, _, _ ->
            search()
            true
        }
        searchInput.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                search()
            }
            // Returning false lets the EditText still handle the key, so delete keeps removing
            // text while the search runs.
            false
        }
        recycler.apply {
            layoutManager = GridLayoutManager(context, 1)
            adapter = ProgressSearchAdapter(requireContext(), dates) {
                search()
            }
            useDivide()
        }
        if (!readOnly) {
            launch { SearchKeyboardShower(this@DateListFragment).invoke() }
        }
        // Results for the given day load only when a date argument was parsed.
        if (currentDate != null) {
            launch { RefreshSearchResults(this@DateListFragment).invoke() }
        }
    }

}
