package nian.so.clock

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.habit.DreamMenu
import nian.so.helper.GsonHelper
import nian.so.helper.ImageHelper
import nian.so.helper.NewDreamEvent
import nian.so.helper.NewStepEvent
import nian.so.helper.getStrColor
import nian.so.helper.loadImage
import nian.so.helper.timeToStopwatchShort
import nian.so.helper.toTag
import nian.so.model.Dream
import nian.so.model.getStepMenu
import nian.so.tag.TagListEvent
import nian.so.view.BaseDefaultFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DreamStepsOfClockFragment : BaseDefaultFragment(), SwipeRefreshLayout.OnRefreshListener {

    private var adapter: ClockStepRecyclerViewAdapter? = null

    private var dream: Dream? = null
    private var dreamMenu: DreamMenu? = null

    private val data: MutableList<StepClockShow> = ArrayList()

    private fun refreshTime() {
        launch {
            // Order matters: the main-thread step runs first, then the IO step, and
            // notifyDateUpdate() only after both finish.
            withContext(Dispatchers.Main) { refreshTimeOnMain() }
            withContext(Dispatchers.IO) { refreshTimeInBackground() }
            notifyDateUpdate()
        }
    }

    private fun createInit() {
        launch {
            val initOk = withContext(Dispatchers.IO) {
                initOk()
            }
            // When initOk() reports false, the hosting activity is finished instead of showing the
            // list.
            if (initOk) {
                getRecyclerView().adapter = adapter
                adapter?.notifyDataSetChanged()
                getDreamImage().loadImage(dream?.image)
                getDreamCover().loadImage(dream?.background, imageOptions = ImageHelper.optionOfRoundCorner12)
                updateDreamName()
                updateTimeNotify(dreamMenu?.clockDefaultGap)
                emptyView()
            } else {
                App.toast("记本已删除")
                requireActivity().finish()
            }

        }
    }

    // region click
    private fun emptyView() {
        if (data.isEmpty()) getEmptyMsg().visibility = View.VISIBLE
        else getEmptyMsg().visibility = View.GONE
    }

    fun addTag(stepShow: StepClockShow) {
        val step = stepShow.stepWithDream.step
        val stepMenu = step.getStepMenu()
        // Throws if the step has no id yet.
        requireActivity().toTag(step.id!!, stepMenu.tags)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TagListEvent) {
        data.forEach {
            if (it.stepWithDream.step.id == event.stepId) {
                // Each step whose id matches starts its own save, and each save triggers a full
                // reload through onRefresh().
                launch {
                    withContext(Dispatchers.IO) {
                        it.saveTagOfStep(event)
                    }
                    onRefresh()
                }
            }
        }
    }

    fun deleteItem(stepShow: StepClockShow) {
        launch {
            withContext(Dispatchers.IO) { deleteStep(stepShow) }
            refreshData()
        }
    }

    // endregion click


    // region 修改信息


    private fun updateDreamName() {
        getDreamName().text = dream?.name ?: ""
        getDreamDesc().text = dream?.desc ?: ""

        // With no dreamMenu the buttons keep their default colours.
        dreamMenu?.apply {
            val list = ColorStateList.valueOf(getStrColor(color))
            getClockStart().backgroundTintList = list

            getClockStop().strokeColor = list
            getClockStop().setTextColor(list)
        }

        emptyView()
    }

    // endregion 修改信息

    override fun onRefresh() {
        // A pull-to-refresh reruns the whole setup, including the images and the menu colours.
        createInit()
    }

    // region eventbus

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewStepEvent(event: NewStepEvent) {
        refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewDreamEvent(event: NewDreamEvent) {
        createInit()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewEvent(event: StepClockInfoNewEvent) {
        refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ClockActionEvent) {
        if ("nian.so.clock.notify_stop" == event.action) {
            launch {
                // After a stop action the reload runs 500 ms later rather than at once; other
                // actions cause no reload.
                delay(500L)
                refreshData()
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventOfTimeNotify) {
        // Calling with no argument takes the -1 default, so the label always shows the store's
        // current value.
        updateTimeNotify()
        updateDreamMenu()
    }

    // endregion

    private fun updateDreamMenu() {
        launch {
            val queryTime = TimeNotifyStore.queryTime()
            // The gap is saved only when both dreamMenu and dream are set. The JSON is built on
            // the caller's dispatcher, and only the write runs on IO.
            dreamMenu?.let {
                it.clockDefaultGap = queryTime
                val s = GsonHelper.getInstance().toJson(it)
                dream?.apply {
                    withContext(Dispatchers.IO) { saveDreamMenu(s) }
                }
            }
        }
    }

    private fun updateTimeNotify(time: Int? = -1) {
        // Both null and the default -1 mean "no stored gap", so the text falls back to
        // TimeNotifyStore.queryTime().
        val realTime = if (time == null || time == -1) {
            TimeNotifyStore.queryTime()
        } else time
        getTimeNotify().text = "${realTime.timeToStopwatchShort()} min"
    }

    companion object {
        /**
         * 新建一个实例
         */
        fun newInstance(dreamId: Long, come: String): DreamStepsOfClockFragment {
            val fragment = DreamStepsOfClockFragment()
            val bundle = Bundle()
            bundle.putLong("dreamId", dreamId)
            bundle.putString("come4", come)
            fragment.arguments = bundle
            return fragment
        }
    }

}
