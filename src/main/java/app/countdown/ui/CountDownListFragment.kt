/*
 * Shows the countdown list with a search box, a tag chooser and a date filter, all driving the
 * activity-shared CountDownViewModel. Filter inputs arrive as EventBus events or view clicks, are
 * written into the view model and followed by load(). The view model's selection LiveData then
 * feeds CountDownRecyclerViewAdapter. Search text is split into steps and saved through a
 * debounced subject, so typing does not save on every keystroke. Rows can be reordered by
 * dragging, and each move is forwarded to the adapter.
 */
package app.countdown.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.NoOpStepListener
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.date.CountDownItemShow
import nian.so.date.DateRange
import nian.so.event.CountDownEvent
import nian.so.event.NianDateDreamTagSelected
import nian.so.event.NianStringEvent
import nian.so.helper.gone
import nian.so.helper.toToolCenter
import nian.so.helper.visible
import nian.so.view.component.CountDownDragCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

class CountDownListFragment : NoOpStepListener() {

    /**
     * Save trigger: each emission restarts a 500 ms debounce, and only the last emission after a
     * quiet pause leads to saveSteps. It is serialized so onNext may be called from any thread.
     */
    val config = PublishSubject.create<Boolean>().toSerialized()
    private val title = "纪念日/倒数日"

    private val cachedItems = ArrayList<CountDownItemShow>()

    // Search terms of the text box, handed to the view model's filter.
    val steps = ArrayList<String>()

    /**
     * Scoped to the activity, so other fragments of the same activity share this filter state.
     */
    val viewModel: CountDownViewModel by activityViewModels()

    /**
     * Looked up on every access and valid only while the fragment has a view, since requireView
     * throws otherwise.
     */
    val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.rv)

    val editText: EditText
        get() = requireView().findViewById(R.id.editText)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so events can arrive while no view exists. The
        // date and tag handlers work only on the view model.
        EventBus.getDefault().register(this)
        setHasOptionsMenu(true)
        // The saved list is steps as it stands when the debounce fires, not as it was when the
        // text changed.
        config.debounce(500, TimeUnit.MILLISECONDS).subscribe({
            viewModel.viewModelScope.launch { viewModel.saveSteps(steps) }
        }, {
            it.printStackTrace()
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.count_down_list_layout, container, false)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CountDownEvent) {
        // Only the "added" tag triggers a reload, and other countdown events are ignored.
        if (event.tag == "added") {
            launch {
                viewModel.load()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                requireActivity().onBackPressed()
            }
            R.id.action_count_down -> {
                requireActivity().toToolCenter("countdown_new")
            }
        }
        // Both handled ids still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Restores the title in the activity's toolbar each time the fragment comes back to the front.
     */
    override fun onResume() {
        super.onResume()
        (activity as AppCompatActivity).findViewById<TextView?>(R.id.toolbar_title)?.text =
            title
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (activity != null) {
            (activity as AppCompatActivity).apply {
                setSupportActionBar(view.findViewById<Toolbar>(R.id.toolbar))
                supportActionBar?.apply {
                    setDisplayHomeAsUpEnabled(true)
                    title = this@CountDownListFragment.title
                }
                findViewById<TextView?>(R.id.toolbar_title)?.text = this@CountDownListFragment.title
            }
        }

        // The lambda reads adapter through its getter at drag time, so it can be built before the
        // adapter is set below.
        val touchHelper = ItemTouchHelper(CountDownDragCallback { from, to ->
            adapter.onItemMove(from, to)
        })
        with(recyclerView) {
            adapter = CountDownRecyclerViewAdapter(
                this@CountDownListFragment,
                ArrayList(),
                this@CountDownListFragment::daysClick
            )
            layoutManager = LinearLayoutManager(requireContext())
            touchHelper.attachToRecyclerView(this)
        }

        // The tag chooser (ClickHandler kind 0) and the date filter (kind 1).
        requireView().findViewById<View>(R.id.view_settings).setOnClickListener(ClickHandler(this, 0))
        requireView().findViewById<View>(R.id.view_add).setOnClickListener {
            requireActivity().toToolCenter("countdown_new")
        }
        requireView().findViewById<View>(R.id.view_year).setOnClickListener(ClickHandler(this, 1))

        // Null selections are skipped. Every non-null list replaces the adapter's content, and the
        // loading indicator is then updated.
        viewModel.selection.observe(viewLifecycleOwner) {
            if (it != null) {
                adapter.submitList(it)
                updateEmptyView()
            }
        }
        // A new date range, or a new tag selection below, first clears the list and then reloads
        // from the view model.
        viewModel.dateRange.observe(viewLifecycleOwner) {
            adapter.submitList(ArrayList())
            viewModel.load()
        }
        viewModel.items.observe(viewLifecycleOwner) {
            adapter.submitList(ArrayList())
            viewModel.load()
        }

        with(editText) {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Splits on single spaces and drops the empty pieces, so "a  b " yields [a, b].
                // Each change replaces steps and fires the save trigger.
                override fun afterTextChanged(s: Editable?) {
                    steps.clear()
                    steps.addAll(s.toString().split(" ").filter { it != "" })
                    config.onNext(true)
                }
            })
            // Done and Enter only fire the trigger again, because steps is already current from
            // the watcher, and the debounce still applies.
            setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    config.onNext(true)
                    true
                } else {
                    false
                }
            }

            setOnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                    config.onNext(true)
                    true
                } else {
                    false
                }
            }
        }
        launch {
            viewModel.load()
        }
    }

    private val adapter get() = recyclerView.adapter as CountDownRecyclerViewAdapter

    fun daysClick(item: CountDownItemShow) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianStringEvent) {
        // Type 115 carries a date range string, which DateRange parses and the view model stores
        // before reloading.
        if (event.type == 115) {
            val range = DateRange(event.value)
            viewModel.mutableDateRange.value = range
            viewModel.viewModelScope.launch {
                viewModel.load()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianDateDreamTagSelected) {
        // The selected tags replace the view model's items, and then the list reloads.
        viewModel.mutableItems.value = event.selected
        viewModel.viewModelScope.launch {
            viewModel.load()
        }
    }

    // The empty view is shown only when neither the list nor the cache has items.
    private fun updateEmptyView() {
        // The view toggled is the progress spinner: it shows only while both the adapter's list
        // and cachedItems are empty and is hidden otherwise.
        if (adapter.items.isEmpty()) {
            if (cachedItems.isNotEmpty()) {
                requireView().findViewById<View>(R.id.progress_circular).gone()
            } else {
                requireView().findViewById<View>(R.id.progress_circular).visible()
            }
        } else {
            requireView().findViewById<View>(R.id.progress_circular).gone()
        }
    }

}

/**
 * Approximates a day count using 365-day years and 30-day months and returns a years-months-days
 * form and a months-days form. For example, 400 gives "1年 1月 5日" and "13月 10日". Negative input
 * yields negative parts, since Long division truncates toward zero.
 */
fun formatDuration(days: Long): Pair<String, String> {
    val daysInYear = 365L
    val years = days / daysInYear
    val daysInMonth = 30L
    val months = days / daysInMonth
    val remainingDaysOfYear = days - daysInYear * years
    val remainingMonths = remainingDaysOfYear / daysInMonth
    val remainingDays = remainingDaysOfYear - daysInMonth * remainingMonths

    val formattedDuration1 = "${years}年 ${remainingMonths}月 ${remainingDays}日"
    val formattedDuration = "${months}月 ${days - daysInMonth * months}日"

    return formattedDuration1 to formattedDuration
}
