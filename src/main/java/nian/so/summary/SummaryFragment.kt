/*
 * Shows a list of dreams, each paired with its most recently created step and ordered newest step
 * first, and opens the dream when its row is tapped. onViewCreated picks the layout and loads and
 * sorts the rows into the shared data list on the IO dispatcher. It then attaches the adapter and
 * calls initData, which toggles the empty message and refreshes the list. The fragment stays
 * registered on EventBus from onCreate until onDestroy.
 */
package nian.so.summary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import java.util.LinkedList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.helper.ConfigStore
import nian.so.helper.SummaryChangeDateEvent
import nian.so.helper.toBelmeTra
import nian.so.model.NianStore
import nian.so.model.queryAllDreamOfHome
import nian.so.model.queryDreamLastCreateStep
import nian.so.view.BaseFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import sa.nian.so.R

class SummaryFragment : BaseFragment() {
    private var recyclerView: RecyclerView? = null
    var ryAdapter: DreamRecentRecyclerViewAdapter? = null
    /**
     * Shared with the adapter by reference; only the load in onViewCreated writes to it.
     */
    val data = LinkedList<DreamRecentStep>()
    private var nullMessage: View? = null
    private var pb: ProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus refuses to register a class that has no @Subscribe method, and onEvent supplies
        // one.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.summary_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.recyclerView)
        nullMessage = view.findViewById(R.id.nullMessage)
        pb = view.findViewById(R.id.pb)

        // Tablets get two vertical staggered columns; other devices get a single vertical list.
        if (ConfigStore.isTablet()) {
            recyclerView?.layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        } else {
            recyclerView?.layoutManager = LinearLayoutManager(recyclerView?.context)
        }

        pb?.visibility = View.VISIBLE

        launch {
            withContext(Dispatchers.IO) {
                // Cleared first so that running onViewCreated again does not append a second copy
                // of the rows.
                data.clear()
                ryAdapter = DreamRecentRecyclerViewAdapter(
                    data
                ) {
                    onClick(it)
                }

                NianStore.getInstance().queryAllDreamOfHome().map {
                    if (it.tags == "money" || it.tags == "todo") {
                        null
                    } else {
                        val lastCreateStep = NianStore.getInstance().queryDreamLastCreateStep(it.id)
                        lastCreateStep?.let { step -> DreamRecentStep(it, step) }
                    }
                }.mapNotNull { it }.sortedByDescending {
                    it.step.createAt
                }.run { data.addAll(this) }

            }
            // The adapter is attached only after withContext returns, when data is already filled.
            recyclerView?.adapter = ryAdapter
            pb?.visibility = View.GONE
            initData()
        }

    }

    private fun onClick(item: DreamRecentStep) {
        activity?.toBelmeTra(item.dream)
    }

    override fun notifyStepDataSetChanged() {
        // do nothing
    }

    override fun onRefreshDataAndView() {
        // do nothing
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SummaryChangeDateEvent) {
    }

    private fun initData(isToday: Boolean = false) {
        // Skips view updates if the fragment has no activity or its activity was destroyed by the
        // time the load finishes.
        if (activity == null) return
        if (activity?.isDestroyed == true) return

        // The empty message appears when no dream produced a row.
        if (data.isEmpty()) {
            nullMessage?.visibility = View.VISIBLE
        } else {
            nullMessage?.visibility = View.GONE
        }
        recyclerView?.adapter?.notifyDataSetChanged()
    }
}
