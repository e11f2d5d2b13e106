/*
 * Lists recent steps in a RecyclerView backed by items, loads them through coroutine tasks and
 * reloads on EventBus events. The adapter is wired in onViewCreated. The first onResume launches
 * SwipeRefreshJob once, and later loads go through loadSteps. refreshAdapter toggles the empty
 * view, copies the three color lists into the adapter and notifies a full data change. EventBus
 * registration spans onCreate to onDestroy, so events can arrive while the view is gone; handlers
 * reach view fields only through null-safe calls.
 */
package app.dream.ui3

import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import nian.so.App
import nian.so.event.DreamSelectedEvent
import nian.so.event.MainFabLongClickEvent
import nian.so.event.MainMenuEmptyEvent
import nian.so.event.NewStepEvent
import nian.so.event.NianIntEvent
import nian.so.event.UpdateStepEvent
import nian.so.habit.DreamMenu
import nian.so.helper.changeViewState
import nian.so.helper.useDivide
import nian.so.model.Dream
import nian.so.recent.DreamColor
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nian.so.helper.StepWithDream
import org.threeten.bp.LocalDate
import nian.so.view.component.WrapContentLinearLayoutManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StepListFragment2 : BaseStepFragment() {
    var recyclerView: RecyclerView? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var emptyView: View? = null
    var progressBar: ProgressBar? = null
    /**
     * Cleared after the first onResume, so SwipeRefreshJob runs once per fragment instance and
     * later resumes do not reload.
     */
    private var needsInitialLoad = true
    var selectedDream: Dream? = null
    /**
     * Passed to StepItemAdapter in onViewCreated. Its emptiness decides the empty view in
     * refreshAdapter.
     */
    val items = java.util.ArrayList<StepWithDream>()

    /** Rows built by RecentRefreshTask before they replace items. */
    val todayItems = ArrayList<StepWithDream>()
    /**
     * Holds the date of first access, not the current date, and never changes afterward.
     */
    val lazyColors = lazy { LocalDate.now() }
    /**
     * Changed only by setUserVisibleHint. It gates the toast in the NewStepEvent handler.
     */
    private var userVisible = false
    private val allColors = mutableListOf<DreamColor>()
    val normalColors = mutableListOf<DreamColor>()
    val todoColors = mutableListOf<DreamColor>()
    val habitColors = mutableListOf<DreamColor>()

    /**
     * The order here sets the output order of filterColors. A DreamColor whose tags match no entry
     * is dropped.
     */
    private val tagNames = arrayListOf("normal", "todo", "habit","money","clock","introspect","link")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_steps_list2, container, false)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view) as RecyclerView?
        emptyView = view.findViewById(R.id.empty_view)
        progressBar = view.findViewById<ProgressBar>(R.id.progress)
        val fab_space = resources.getDimension(R.dimen.fab_space)
        if (recyclerView != null) {
            val layoutManager = WrapContentLinearLayoutManager(recyclerView!!.context, RecyclerView.VERTICAL, false)
            recyclerView!!.setLayoutManager(layoutManager)
        }
        recyclerView?.let { it.useDivide() }
        // The host activity must be a StepBaseActivity, or these casts throw ClassCastException.
        val stepAdapter = StepItemAdapter(
            requireActivity(),
            items,
            multiPhotoParams,
            (activity as StepBaseActivity).textSize.toFloat(),
            (activity as StepBaseActivity).textSpacing.toFloat(),
            listener
        )
        recyclerView?.setAdapter(stepAdapter)
        progressBar?.setVisibility(View.VISIBLE)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser
    }

    override fun onResume() {
        super.onResume()
        if (needsInitialLoad) {
            // launch is called without a receiver, so the fragment itself serves as the coroutine
            // scope.
            launch { SwipeRefreshJob(this@StepListFragment2).run() }
            needsInitialLoad = false
        }
    }

    override fun refreshData() {
        loadSteps()
    }

    override fun onRefreshDataAndView() {
        loadSteps()
    }

    override fun notifyStepDataSetChanged() {
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    fun filterColors(list: MutableList<DreamColor>): MutableList<DreamColor> {
        val result = mutableListOf<DreamColor>()
        val allList = list.toList()

        // 去除重复
        val unique = allList.distinctBy {
            it.id
        }.toList()

        for(tag in tagNames){
            for (item in unique){
                if(tag==item.tags){
                    result.add(item)
                }
            }
        }

        // 无匹配时放入占位项
        if(result.isEmpty()){
            result.add(
                DreamColor(
                    -1L,
                    0,
                    Dream(),
                    DreamMenu(),
                    "",
                    ContextCompat.getColor(App.instance, R.color.recentSteps_empty_16e),
                    "",
                    R.drawable.dream_color_default_14c
                )
            )
        }
        return result
    }

    fun refreshAdapter(pop: Boolean = false) {
        // The null check must come first, because requireActivity throws once the fragment is
        // detached.
        if (activity == null || requireActivity().isDestroyed) {
            return
        }

        // 调整视图
        changeViewState(items.isEmpty(), emptyView)
        // The refresh indicator is stopped only when `pop` is true; other callers leave it as
        // is.
        if (pop) swipeRefreshLayout?.isRefreshing = false

        val adapter = recyclerView?.adapter as? StepItemAdapter

        // If the adapter is not a StepItemAdapter, the color copy is skipped but the notify below
        // still runs.
        if (adapter != null) {
            adapter.todayItems.clear()
            adapter.todayItems.addAll(normalColors)
            adapter.yesterdayItems.clear()
            adapter.yesterdayItems.addAll(todoColors)
            adapter.bYesterdayItems.clear()
            adapter.bYesterdayItems.addAll(habitColors)
        }
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    /**
     * Each call launches a new RecentRefreshTask. Nothing merges repeated calls, so several events
     * in a row start several tasks.
     */
    fun loadSteps() {
        launch { RecentRefreshTask(this@StepListFragment2).run() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianIntEvent) {
        // Only the value 100 reloads; all other values are ignored.
        if (event.value == 100) {
            loadSteps()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NewStepEvent) {
        loadSteps()
        // Every NewStepEvent reloads the list. The toast appears only for type 0 while the
        // fragment was last marked visible.
        if (event.type == 0 && userVisible) {
            App.showToast(0, "已发布")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateStepEvent) {
        loadSteps()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MainFabLongClickEvent) {
        recyclerView?.scrollToPosition(0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MainMenuEmptyEvent) {
        recyclerView?.scrollToPosition(0)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DreamSelectedEvent) {
        // Only events of type 6 are handled here.
        if (event.type == 6) {
            // A missing selection compares as -1, so any dream with another id replaces it.
            // Selecting the same id again does nothing.
            if ((selectedDream?.id ?: -1L) != event.dream.id) {
                selectedDream = event.dream
                loadSteps()
            }
        }
    }
}
