/*
 * Shows a clock time summary page: it inflates the stats layout, wires the date navigation buttons
 * and a tag list, and starts a ClockSummaryRefresher coroutine to fill them. A refresh is launched
 * on the first onResume and again on every ClockScopeUpdateEvent. The fragment stays registered on
 * the default EventBus from onCreate until onDestroy. View getters search the current view on
 * every access, so they work only while a view exists.
 */
package app.clock.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.actions.ClickHandlerAdapter
import app.dream.ui3.NoOpStepListener
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.event.ClockScopeUpdateEvent
import nian.so.view.component.CustomMultiProgressDonutView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BelmeTraFragment2 : NoOpStepListener() {
    /**
     * True until the first onResume launches a load; it is then cleared so later resumes do not
     * reload again.
     */
    var needsLoad = true
    var adapter: SummaryAdapter? = null
    /**
     * Computed once, on first access, by FragmentViewLookup with code 2.
     */
    val dreamId: Any? by lazy(FragmentViewLookup(this, 2))

    /**
     * Each view is looked up on every access, in the current view. Access must come
     * after onCreateView, because requireView throws while there is no view.
     */
    val dateText: TextView get() = requireView().findViewById<TextView>(R.id.date_text)
    val filterButton: View get() = requireView().findViewById<View>(R.id.filter_button)
    val dateRangeButton: View get() = requireView().findViewById<View>(R.id.date_range_button)
    val prevButton: View get() = requireView().findViewById<View>(R.id.prev_button)
    val nextButton: View get() = requireView().findViewById<View>(R.id.next_button)
    val donutChart: CustomMultiProgressDonutView get() = requireView().findViewById<CustomMultiProgressDonutView>(R.id.custom_donut_chart)
    val recyclerView: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerview)
    val emptyView: View get() = requireView().findViewById<View>(R.id.empty_view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy; registering twice without unregistering makes
        // EventBus throw.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_stats_container_dream, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN mode delivers the event on the main thread, so the coroutine is launched from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ClockScopeUpdateEvent) {
        event.value
        // A scope change always refreshes, passing false where onResume passes needsLoad.
        launch(block = ClockSummaryRefresher(false, this))
    }

    override fun onResume() {
        super.onResume()
        if (needsLoad) {
            // needsLoad is still true here; it is cleared only after the launch.
            launch(block = ClockSummaryRefresher(needsLoad, this))
            needsLoad = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        view.findViewById<TextView>(R.id.page_t)!!.text = "统计"
        // DateNavClickListener codes: 0 cancel, 1 action menu, 2 next, 3 previous, 4 date range.
        view.findViewById<View>(R.id.cancel).setOnClickListener(DateNavClickListener(this, 0))
        view.findViewById<View>(R.id.action_menu).setOnClickListener(DateNavClickListener(this, 1))
        // a tag row's click opens that tag's timings (ClickHandlerAdapter kind 2)
        adapter = SummaryAdapter(ClickHandlerAdapter(2, this))
        // onViewCreated runs after onCreateView has returned the view, so the requireView-based
        // getters resolve here.
        recyclerView.apply {
            setLayoutManager(LinearLayoutManager(getContext()))
            setAdapter(this@BelmeTraFragment2.adapter)
        }
        dateRangeButton.setOnClickListener(DateNavClickListener(this, 4))
        prevButton.setOnClickListener(DateNavClickListener(this, 3))
        nextButton.setOnClickListener(DateNavClickListener(this, 2))
    }
}
