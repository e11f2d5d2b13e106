/*
 * Searches the poem collection as the user types and lists the matches; picking one selects it in
 * the shared view model and asks the tab host to switch pages. Text in queryFlow is debounced:
 * empty queries clear the list, and other queries go to viewModel.searchKeyword, while the rows
 * shown come from whatever list emptyListLive delivers. EventBus events of type 105 scroll to a
 * poem's row, and type 117 raises the keyboard on an empty search box. Registration on the bus
 * lasts from onCreate to onDestroy, longer than the view, so the handlers check view before
 * touching it.
 */
package app.fenronor.ui

import nian.so.fenronor.Fenronor
import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.carton.ui.EditorKeyListener
import app.carton.ui.TextEditorActionListener
import app.dream.ui3.NoOpStepListener
import app.link.sort.EventListenerAdapter
import app.text.SearchTextWatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.event.NianLongEvent
import nian.so.helper.hideKeyboard
import nian.so.helper.scrollToIndexHard
import nian.so.helper.showKeyboard
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FenronorSearchFragment : NoOpStepListener() {

    val viewModel by activityViewModels<FenronorViewModel>()

    val recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_fenronor_search, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianLongEvent) {
        if (event.type == 105) {
            // A negative index means the id was not found, and nothing scrolls.
            val position = viewModel.indexOfId(event.value)
            if (position < 0) {
                return
            }

            launch {
                // The view can be destroyed during the delay, so it is checked again before
                // recyclerView, which calls requireView, is read.
                delay(500)
                if (view != null) recyclerView.scrollToIndexHard(position, 0)
            }
        }
        else if (event.type == 117) {
            launch {
                delay(500)
                if (view != null && searchBox.text.toString().isBlank()) {
                    searchBox.showKeyboard()
                }
            }
        }
    }

    /**
     * Holds the latest search text. As a StateFlow it drops a value equal to the previous one, and
     * debounce(500) then passes on only text left unchanged for 500 ms; for example, typing 'ab'
     * quickly yields one search for 'ab'.
     */
    val queryFlow = MutableStateFlow("")

    private var isFirstResume = true

    override fun onResume() {
        super.onResume()
        // The observer is attached only once per view, so later resumes add no
        // duplicates. This flag is reset when the view is recreated.
        if (isFirstResume) {

            viewModel.emptyListLive.observe(viewLifecycleOwner, EventListenerAdapter(0, { emptyList: Any? ->
                val adapter = recyclerView.adapter as FenronorSearchAdapter
                adapter.items.clear()
                // The delivered value is cast unchecked to a list of poems, and it replaces the
                // rows wholesale.
                adapter.items.addAll(emptyList as List<Fenronor>)
                adapter.notifyDataSetChanged()
            }))
            isFirstResume = false
        }
    }

    @OptIn(FlowPreview::class)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A new view needs the emptyListLive observer attached again on the next onResume, because
        // the old observer ended with the previous viewLifecycleOwner.
        isFirstResume = true
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Clicking a result selects it and hides the keyboard. After 300 ms it posts 104, and
        // FenronorTabsFragment switches to page 0.
        recyclerView.adapter = FenronorSearchAdapter(requireContext()) {
            launch {
                viewModel.selectFenronor(it)
                searchBox.hideKeyboard()

                delay(300)

                EventBus.getDefault().post(NianLongEvent(104, it.id))
            }
        }
        searchBox.setOnEditorActionListener(TextEditorActionListener(7, this))
        searchBox.setOnKeyListener(EditorKeyListener(7, this))
        searchBox.addTextChangedListener(SearchTextWatcher(12, this))

        viewLifecycleOwner.lifecycleScope.launch {
            // The collector lives with the view's lifecycle, so it stops when the view is
            // destroyed and starts again in the next onViewCreated.
            queryFlow.debounce(500).collect { query ->
                if (query.isEmpty()) {
                    withContext(Dispatchers.Main) {
                        val adapter = recyclerView.adapter as FenronorSearchAdapter
                        adapter.items.clear()
                        adapter.notifyDataSetChanged()
                        adapter.sourceItems.clear()
                        adapter.keywords.clear()
                    }
                } else {
                    viewModel.searchKeyword(query)
                }
            }
        }
    }

    val searchBox: EditText get() = requireView().findViewById(R.id.searchBox)
}
