/*
 * Dialog fragment that shows progress entries in a RecyclerView and reloads them on
 * pull-to-refresh, on view creation and on several EventBus events. Every reload goes through
 * loadProgressList, which starts a coroutine on the fragment's scope and returns at once.
 * progressItems is the list the DreamListAdapter2 displays, and ProgressRefAdapter callbacks read
 * it to find entries by dream id. EventBus subscriptions last from onCreate to onDestroy, so
 * events can arrive before onViewCreated or after the view is gone.
 */
package progress.ui

import app.habit.ui.DreamListAdapter2
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nian.so.view.component.ScopedDialogFragment
import app.listener.IndexedLongClickListener
import base.initAppbar
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.event.NianInt2Event
import nian.so.event.NianIntEvent
import nian.so.event.ProgressInfoEvent
import nian.so.helper.AnimationItem
import nian.so.helper.ThemeStore
import nian.so.helper.runLayoutAnimation
import nian.so.progress.ProgressShow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import refs.BiRefAdapter

class ProgressListFragment2 : ScopedDialogFragment(), SwipeRefreshLayout.OnRefreshListener {

    val viewModel: ProgressViewModel by viewModels()

    private val animation: AnimationItem =
        AnimationItem("Fall down", R.anim.layout_animation_fall_down)

    /**
     * Handed straight to DreamListAdapter2 as its backing list, so changes to it appear only once
     * the adapter is notified; ProgressRefAdapter kinds 4 and 5 look up entries here by dream id.
     */
    val progressItems = ArrayList<ProgressShow>()

    override fun onRefresh() {
        loadProgressList()
    }

    fun loadProgressList() {
        // Each call starts its own coroutine, so refreshes triggered in quick succession can run
        // at the same time.
        launch { refreshSwipeState(this@ProgressListFragment2) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must stay paired with the unregister in onDestroy; registering in another lifecycle step
        // would leave the subscription out of step with the fragment.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_progress_list, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianInt2Event) {
        // Events with int1 equal to 1 are ignored; otherwise only int2 equal to 126 reloads, e.g.
        // int1 0 and int2 126 reloads, int2 125 does nothing.
        if (event.int1 == 1) {
            return
        }
        val recordId = event.int2
        if (recordId == 126) {
            loadProgressList()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "进度集")
        val addView = view.findViewById<View>(R.id.add)
        // Each toolbar button is told apart here only by its ToolCenterClickListener index for
        // click and its IndexedLongClickListener index for long press.
        addView.setOnClickListener(ToolCenterClickListener(this, 0))
        addView.setOnLongClickListener(IndexedLongClickListener(7))
        val sortedView = view.findViewById<View>(R.id.sorted)
        sortedView.setOnClickListener(ToolCenterClickListener(this, 3))
        sortedView.setOnLongClickListener(IndexedLongClickListener(8))
        val filterView = view.findViewById<View>(R.id.filter)
        filterView.setOnClickListener(ToolCenterClickListener(this, 4))
        filterView.setOnLongClickListener(IndexedLongClickListener(9))
        val refreshView = view.findViewById<View>(R.id.refresh)
        refreshView.setOnClickListener(ToolCenterClickListener(this, 5))
        refreshView.setOnLongClickListener(IndexedLongClickListener(10))
        val backView = view.findViewById<View>(R.id.back)
        backView.setOnClickListener(ToolCenterClickListener(this, 1))
        backView.setOnLongClickListener(IndexedLongClickListener(5))
        val moreView = view.findViewById<View>(R.id.more)
        moreView.setOnClickListener(ToolCenterClickListener(this, 2))
        moreView.setOnLongClickListener(IndexedLongClickListener(6))
        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.apply {
            this.runLayoutAnimation(this@ProgressListFragment2.animation)
            layoutManager = LinearLayoutManager(context)
            // The ProgressRefAdapter and BiRefAdapter arguments are positional, so their order
            // decides which callback gets each action: kind 2 opens progress creation, 4 adds a
            // step, 5 opens details, and the other kinds only check their argument types.
            adapter = DreamListAdapter2(
                0,
                progressItems as ArrayList<Any>,
                ProgressRefAdapter(
                    0,
                    this@ProgressListFragment2
                ),
                ProgressRefAdapter(
                    1,
                    this@ProgressListFragment2
                ),
                ProgressRefAdapter(
                    2,
                    this@ProgressListFragment2
                ),
                ProgressRefAdapter(
                    3,
                    this@ProgressListFragment2
                ),
                ProgressRefAdapter(
                    4,
                    this@ProgressListFragment2
                ),
                ProgressRefAdapter(
                    5,
                    this@ProgressListFragment2
                ),
                BiRefAdapter(8, this@ProgressListFragment2),
                ProgressRefAdapter(
                    6,
                    this@ProgressListFragment2
                ),
                ProgressRefAdapter(
                    7,
                    this@ProgressListFragment2
                )
            )
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
            .apply {
                setOnRefreshListener(this@ProgressListFragment2)
                setColorSchemeColors(ThemeStore.accentColor(requireActivity()))
                setProgressBackgroundColorSchemeResource(R.color.bwh_grid_item_background)
                // This second call replaces the colours set two lines above, so the accent colour
                // actually used is read from the view's context.
                setColorSchemeColors(ThemeStore.accentColor(context))
            }
        // Initial load runs only after the adapter and swipe layout are attached, so the loaded
        // items have a list to show in.
        loadProgressList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianIntEvent) {
        when (event.value) {
            // Only 121, 124 and 125 reload; any other value is ignored.
            121, 124, 125 -> {
                loadProgressList()
            }

            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ProgressInfoEvent) {
        when (event.type) {
            // Type 123 does the step work off the main thread and then reloads, with event.stepId
            // passed in as LoadStepProgress's dreamId; 122 deletes the step and reloads; other
            // types do nothing.
            123 -> {
                val stepId = event.stepId
                val info = event.info
                val custom = event.custom
                launch(block = LoadStepProgress(this, stepId, info, custom))
            }

            122 -> {
                launch { deleteStepAndReload(this@ProgressListFragment2, event.stepId) }
            }
        }
    }
}
