/*
 * Shows recent steps in a vertical list, with date header rows mixed in, filtered by the chosen
 * dream and by the home display switches in the global config. A reload reads and decodes steps on
 * the IO dispatcher in initData, then swaps them into the one data list the adapter holds, on the
 * main thread. First display goes through loadData from onResume; later reloads go through
 * onRefreshData, started by pull-to-refresh or by EventBus events. Scrolling fades the top tool
 * bar, and its buttons ignore clicks once it is fully faded.
 */
package nian.so.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.habit.getHabitContent
import nian.so.helper.DreamSelectedEvent
import nian.so.helper.MainFabLongClickEvent
import nian.so.helper.MainMenuEmptyEvent
import nian.so.helper.NewStepEvent
import nian.so.helper.NianEvent
import nian.so.helper.StepWithDream
import nian.so.helper.TimeStore
import nian.so.helper.UpdateStepEvent
import nian.so.helper.getAudioFrom
import nian.so.helper.getLinkItem
import nian.so.helper.getVideoFrom
import nian.so.helper.changeViewState
import nian.so.helper.useDivide
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.StepMenu
import nian.so.model.queryGlobalConfig
import nian.so.model.queryRecentStepAll
import nian.so.money.getClockContent
import nian.so.money.getMoneyContent
import nian.so.setting.HomeRecentSettingDialog
import nian.so.view.component.WrapContentLinearLayoutManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import sa.nian.so.R

class RecentStepsFragment : BaseRefreshF() {

    private var recyclerView: RecyclerView? = null
    private var nullMessage: View? = null
    private var pb: ProgressBar? = null


    private var ryAdapter: StepRecyclerViewAdapter? = null
    /**
     * The adapter gets this same list instance, so it is only changed in place (clear and addAll)
     * followed by a notify; swapping in another list would leave the adapter showing stale rows.
     */
    private val data: MutableList<StepWithDream> = mutableListOf()

    /**
     * Set from setUserVisibleHint and read only to decide whether the new step toast is shown.
     */
    private var seeState = false

    /**
     * These lookups call requireView, so they must not run until a view exists; the first access
     * caches the found view.
     */
    private val recentSetting: View by lazy {
        requireView().findViewById(R.id.recentSetting)
    }
    private val recentDreams: View by lazy {
        requireView().findViewById(R.id.recentDreams)
    }
    private val toolTop: View by lazy {
        requireView().findViewById(R.id.toolTop)
    }

    /**
     * Null, or a dream with id -1, means steps from all dreams are shown.
     */
    private var selectedDream: Dream? = null

    override fun onRefreshDataAndView() {
        onRefreshData()
    }

    override fun notifyStepDataSetChanged() {
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the fragment's whole life rather than the view's, so handlers can run
        // while no view exists; they reach views only through nullable fields.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.new_steps_fragment, container, false)


    /**
     * Only the first onResume loads; later loads come from refresh and events.
     */
    private var isFirstLoad = true

    override fun onResume() {
        super.onResume()
        if (isFirstLoad) {
            loadData()
            isFirstLoad = false
        }
    }

    /**
     * Unlike onRefreshData there is no delay and no loadingData call; the progress bar from
     * onViewCreated is hidden once initData returns.
     */
    private fun loadData() {
        launch {
            initData()
            pb?.visibility = View.GONE
            initView()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recyclerView)
        nullMessage = view.findViewById(R.id.nullMessage)
        pb = view.findViewById(R.id.stepImagePb)

        // Pixel size of dpOf48, used as the scroll distance over which the tool bar fades out.
        height = requireContext().resources.getDimension(R.dimen.dpOf48).toInt()
        recyclerView?.layoutManager =
            WrapContentLinearLayoutManager(recyclerView?.context, RecyclerView.VERTICAL, false)
        recyclerView?.useDivide()
        ryAdapter = StepRecyclerViewAdapter(
            requireActivity(),
            data,
            multiPhotoParams,
            (activity as BaseActivity).currentStepTextSize.toFloat(),
            (activity as BaseActivity).currentStepSpace.toFloat(),
            listener
        )
        recyclerView?.adapter = ryAdapter

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateRecyclerDy(dy)
            }
        })

        // The top tool bar ignores clicks while it is fully faded out
        recentSetting.setOnClickListener {
            if (oldAlpha != 0f) {
                HomeRecentSettingDialog.instance(requireActivity())
            }
        }

        recentDreams.setOnClickListener {
            if (oldAlpha != 0f) {
                DreamListDialog.instance(requireActivity(), -1L, 6, true, "全部可显记本")
            }
        }

        // The bar stays visible only until the first load has set isFirstLoad to false.
        pb?.visibility = if (isFirstLoad) View.VISIBLE else View.GONE
    }

    /**
     * Running total of dy since scroll events began, not a value read back from the list.
     */
    private var scrollY = 0
    private var height = 0
    private var oldAlpha = 1f

    private fun updateRecyclerDy(dy: Int) {
        // Stops a division by zero before height is measured.
        if (height == 0) {
            return
        }
        scrollY += dy
        // With height 144 and scrollY 36, alpha is 1 - 36/144 = 0.75; at 144 it is 0 only past
        // that, and at 0 or below it is 1.
        val newAlpha = when {
            scrollY <= 0 -> {
                1f
            }
            scrollY > height -> {
                0f
            }
            else -> {
                (1 - (scrollY.toFloat() / height))
            }
        }

        // Skips redundant alpha writes; oldAlpha also gates the two tool bar click listeners.
        if (oldAlpha != newAlpha) {
            toolTop.alpha = newAlpha
            oldAlpha = newAlpha
        }
    }

    // No selection or the id -1 means every dream matches
    private fun needMatchDreamSelected(dreamId: Long): Boolean =
        selectedDream == null || selectedDream?.id == -1L || selectedDream?.id == dreamId


    /**
     * Always resolves to true, from the main-thread block at its end.
     */
    suspend fun initData(): Boolean = withContext(Dispatchers.IO) {
        val newData = mutableListOf<StepWithDream>()

        // Make sure at most one header is added for last week and at most one for older steps.
        var first = false
        var second = false

        val allSteps = NianStore.getInstance().queryRecentStepAll()
        val config = NianStore.getInstance().queryGlobalConfig()

        TimeStore.updateWeeks()
        val futureDays = TimeStore.queryThisWeekSet()
        val lastWeek = TimeStore.queryLastWeekSet()

        // Steps whose dream has a null id are dropped; types 501, 401, 701, 408, 405 and 406 show
        // only if their config switch is on, and every other type always shows.
        val list = allSteps.filter {
            it.dream.id?.let { id ->
                needMatchDreamSelected(id) && when (it.step.type) {
                    501 -> config.homeRecentShowHabit
                    401 -> config.homeRecentShowMoney
                    701 -> config.homeRecentShowClock
                    408 -> config.homeRecentShowLink
                    405, 406 -> config.homeRecentShowIntrospect
                    else -> true
                }
            } ?: false
        }

        // Header rows share one Dream tagged date, one empty StepMenu and one empty label list;
        // their Step id is the negated day of year, so a step dated 3 February gives id -34.
        val dayTags = mutableSetOf<LocalDate>()
        val daysAndMonthsDream = Dream()
        daysAndMonthsDream.tags = "date"
        val daysAndMonthsMenu = StepMenu()
        val daysAndMonthsLabels = arrayListOf<String>()

        val afterThisWeekFirstDay = TimeStore.queryLastWeekStart()

        for (step in list) {
            // A step in this week's set adds one header for its day the first time that day is
            // seen; later steps of the same day add none.
            if (!dayTags.contains(step.date) && futureDays.contains(step.date)) {
                dayTags.add(step.date)

                newData.add(
                    StepWithDream(
                        Step().apply { id = -step.date.dayOfYear.toLong() },
                        daysAndMonthsDream,
                        daysAndMonthsMenu,
                        daysAndMonthsLabels,
                        expand = false,
                        date = step.date,
                        isFirst = true
                    )
                )
            } else if (!second && lastWeek.contains(step.date)) {
                second = true
                newData.add(
                    StepWithDream(
                        Step().apply { id = -step.date.dayOfYear.toLong() },
                        daysAndMonthsDream,
                        daysAndMonthsMenu,
                        daysAndMonthsLabels,
                        expand = false,
                        date = step.date,
                        isFirst = true
                    )
                )
            } else if (!first && step.date.isBefore(afterThisWeekFirstDay)) {
                first = true
                newData.add(
                    StepWithDream(
                        Step().apply { id = -step.date.dayOfYear.toLong() },
                        daysAndMonthsDream,
                        daysAndMonthsMenu,
                        daysAndMonthsLabels,
                        expand = false,
                        date = step.date,
                        isFirst = true
                    )
                )
            }

            // Each step is placed after any header it triggered, so a header sits directly above
            // the step that caused it; the type decides how step.data is filled from content or
            // images.
            if (step.step.type == 501) {
                step.data = step.step.content.getHabitContent()
                newData.add(step)
            } else if (step.step.type == 401) {
                // The step's menu tags are replaced with the parsed comma list, with blanks
                // dropped, so "food,,taxi" becomes food and taxi.
                step.data = step.step.content.getMoneyContent().apply {
                    step.stepMenu.tags.clear()
                    step.stepMenu.tags.addAll(tags.split(",").filter { item -> item.isNotBlank() })
                }
                newData.add(step)
            } else if (step.step.type == 701) {
                step.data = step.step.content.getClockContent()
                newData.add(step)
            } else if (step.step.type == 405 || step.step.type == 406) {
                newData.add(step)
            } else if (step.step.type == 201) {
                step.data = step.step.images.getVideoFrom()
                newData.add(step)
            } else if (step.step.type == 301) {
                step.data = step.step.images.getAudioFrom()
                newData.add(step)
            } else if (step.step.type == 408) {
                step.data = step.step.content.getLinkItem()
                newData.add(step)
            } else {
                newData.add(step)
            }
        }
        // Switching to Main keeps every change to the adapter's list on the UI thread.
        withContext(Dispatchers.Main) {
            data.clear()
            data.addAll(newData)
            recyclerView?.adapter?.notifyDataSetChanged()
            true
        }
    }

    private fun initView(showLoading: Boolean = false) {
        // Skips view updates when the fragment has no live activity, e.g. a reload finishing after
        // the activity is destroyed.
        if (activity != null && activity?.isDestroyed != true) {
            changeViewState(data.isEmpty(), nullMessage)

            if (showLoading) {
                // Closes the loading state that onRefreshData opened with loadingData(true).
                loadingData(false)
            }

            recyclerView?.adapter?.notifyDataSetChanged()
        }
    }

    override fun onRefresh() {
        onRefreshData()
    }

    private fun onRefreshData() {
        // Every call starts its own coroutine, so events that arrive together each run a full
        // reload, and the one that finishes last sets the list.
        launch {
            delay(240)
            loadingData(true)
            initData()
            initView(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateStepEvent) {
        onRefreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianEvent) {
        // Only the value 100 triggers a reload; other NianEvent values are ignored.
        if (event.value == 100) {
            onRefreshData()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        seeState = isVisibleToUser
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NewStepEvent) {
        onRefreshData()

        // The toast needs type 0 and the fragment marked visible to the user.
        if (event.type == 0 && seeState) {
            App.toast("已发布")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MainFabLongClickEvent) {
        recyclerView?.smoothScrollToPosition(0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MainMenuEmptyEvent) {
        recyclerView?.smoothScrollToPosition(0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DreamSelectedEvent) {
        if (event.type == 6) {
            // Reloads only on a real change; with nothing selected the current id counts as -1, so
            // choosing the all entry (id -1) does nothing.
            if ((selectedDream?.id ?: -1L) != event.dream.id) {
                selectedDream = event.dream
                onRefreshData()
            }
        }
    }
}
