/*
 * Lists one habit dream's check-in records grouped by day: either all of them, or only those of
 * selectedDate. loadSteps rebuilds habitInfos and countByDate from the store. The date menu and
 * attachImages call loadSteps directly and then redraw, while the first onResume and the refresh
 * hook go through RecyclerLoadTask. EventBus events drive the other updates: new steps, tag
 * changes, picked images and photo deletions each hand their work to a coroutine task. Picked
 * images go to the record at selectedIndex, up to 12 images per step.
 */
package app.habit.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.R
import nian.so.event.HabitImageEvent
import nian.so.event.MultiPhotoDeleteEvent
import nian.so.event.NewStepEvent
import nian.so.event.TagListEvent
import nian.so.habit.DreamMenu
import nian.so.habit.HabitInfo
import nian.so.habit.getHabitContent
import nian.so.helper.GsonHelper
import nian.so.helper.dfMM_DD_EEE
import nian.so.helper.queryImage
import nian.so.helper.timeToLocalDateTime1000
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.getStepMenu
import nian.so.model.queryStepByDreamId
import nian.so.model.queryStepById
import nian.so.model.updateStep

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate

import app.adapter.ActionHandler
import app.dream.ui3.BaseStepFragment
import app.util2.AppLogHelper

class HabitCheckinFragment : BaseStepFragment() {
    /**
     * Read once on first access; the cast throws if the loader yields null or anything but a Long.
     */
    val dreamId by lazy { DreamArgumentLoader(this, 1)() as Long }
    /**
     * The "date" argument is an ISO date text. Null or blank means every record of the dream is
     * listed; a date limits the list to that day and enables the date menu.
     */
    val selectedDate by lazy { DreamArgumentLoader(this, 0)() as LocalDate? }
    lateinit var emptyView: View
    @JvmField
    var dream: Dream? = null

    @JvmField
    var dreamMenu: DreamMenu? = null
    /**
     * Set while loadSteps runs; a second call during that time returns 0 and leaves the lists
     * untouched.
     */
    var loading = false
    val habitInfos = ArrayList<HabitInfo>()
    /**
     * Per-day count of listed records, counting only records that pass the date filter; loadSteps
     * copies it onto the first record of each day.
     */
    val countByDate = HashMap<LocalDate, Int>()
    /**
     * Position in habitInfos of the record that picked images attach to; -1 means none, and image
     * events are then ignored.
     */
    var selectedIndex = -1
    val pendingImages = ArrayList<String>()
    /**
     * True until the first onResume starts a load, so later resumes only redraw.
     */
    var needLoad = true

    val actionHandler = ActionHandler(11, this)

    override fun onRefreshDataAndView() {
        reloadSteps()
    }

    override fun notifyStepDataSetChanged() {
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Loading and redrawing are left to RecyclerLoadTask, run in a coroutine.
     */
    fun reloadSteps() {
        launch { RecyclerLoadTask(this@HabitCheckinFragment).run() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and removed in onDestroy, so the subscriber methods stay live even while
        // the view is gone.
        EventBus.getDefault().register(this)
        if (selectedDate != null) {
            setHasOptionsMenu(true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // onViewCreated turns the options menu on for every list, so this check is what keeps the
        // date item off the all-dates list.
        if (selectedDate != null) {
            inflater.inflate(R.menu.menu_pick_date_habit, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_base_content, container, false)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NewStepEvent) {
        launch { refreshAdapterTask(this@HabitCheckinFragment) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TagListEvent) {
        // Each record matching the event's step id starts its own refresh task.
        habitInfos.forEach {
            if (it.stepId == event.stepId) {
                launch { tagListRefreshTask(this@HabitCheckinFragment, it, event) }
            }
        }
    }

    lateinit var recyclerView: RecyclerView

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HabitImageEvent) {
        val data = event.data
        // Without a selected record or picked data, there is nothing to attach images to.
        if (selectedIndex < 0) return
        if (data == null) return

        val info = habitInfos[selectedIndex]
        val step = NianStore.getInstance().queryStepById(info.stepId)
        if (step != null) {
            val images = step.images
            var originImageSize = 0
            // An absent, blank or literal "null" images field counts as no images.
            if (images != null && !images.isBlank() && "null" != images) {
                val imgList = GsonHelper.images(images)
                originImageSize = imgList.size
            }
            val remainCount = 12 - originImageSize
            // A multi-select result carries clipData with one item per image; a single pick has
            // none and counts as 1.
            val imageCount = if (data.clipData != null) data.clipData?.itemCount ?: 1 else 1
            val extraCount = imageCount - remainCount
            // Example: 9 stored and 5 picked give remainCount 3 and extraCount 2, so a toast
            // reports 2 not added and validSize is 3.
            val validSize = if (extraCount > 0) {//  有多余的图片过滤
                AppLogHelper.showToast(0, "多出 $extraCount 张未添加")
                remainCount
            } else {
                //正常情况
                imageCount
            }
            val imageList = queryImage(data, validSize)

            // The copy runs on the IO dispatcher, off the main thread that delivers this event.
            if (imageList.size > 0) {
                pendingImages.clear()
                launch {
                    withContext(Dispatchers.IO) { CopyImagesTask(imageList, this@HabitCheckinFragment).run() }
                }
            } else {
                // attachImages returns at once for an empty list, so this branch changes nothing.
                attachImages(ArrayList())
            }
        }
    }


    fun attachImages(newImages: ArrayList<String>) {
        // Guards against an empty list and a selection that is unset or past the end of
        // habitInfos, e.g. after a reload shrank it.
        if (newImages.size == 0 || selectedIndex == -1 || selectedIndex > habitInfos.lastIndex) {
            return
        }
        val info = habitInfos[selectedIndex]

        val step = NianStore.getInstance().queryStepById(info.stepId) ?: return

        // New images either start a fresh JSON list or are appended to the parsed existing list,
        // which is then written back.
        if (TextUtils.isEmpty(step.images) || "null" == step.images) {
            step.images = GsonHelper.getInstance().toJson(newImages)
        } else {
            val stepImagesList = GsonHelper.images(step.images)
            stepImagesList?.let {
                if (it.size >= 0) it.addAll(newImages)
            }
            step.images = GsonHelper.getInstance().toJson(stepImagesList)
        }

        // The step is saved off the main thread, then the list is rebuilt and redrawn.
        launch {
            withContext(Dispatchers.IO) {
                NianStore.getInstance().updateStep(step)
            }
            // Runs after the update has finished, so the rebuilt records include the new images.
            loadSteps()
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * With no threadMode, EventBus calls this on the posting thread; it only launches a task.
     */
    @Subscribe
    fun onMultiPhotoDeleteEvent(event: MultiPhotoDeleteEvent) {
        if (!event.isDelete || event.stepId <= 0) return

        // The last matching record is taken, and one without images is skipped.
        val habitInfo = habitInfos.lastOrNull { it.stepId == event.stepId }
        if (habitInfo == null || habitInfo.images.isEmpty()) return

        launch { photoDeleteTask(this@HabitCheckinFragment, habitInfo, event) }
    }

    // Rebuilds the records of this dream grouped by day; returns how many steps were read.
    fun loadSteps(): Int {
        if (loading) return 0
        loading = true
        val steps = NianStore.getInstance().queryStepByDreamId(dreamId)

        habitInfos.clear()
        countByDate.clear()
        val emptyList = ArrayList<String>()
        steps.forEach { step ->
            try {
                val info = step.content.getHabitContent()

                val time = timeToLocalDateTime1000(info.createTime.toLong())
                val time2 = timeToLocalDateTime1000(info.createTime.toLong())
                val makeup = info.type == 1
                val date = time2.toLocalDate()
                var count = countByDate[date] ?: 0
                val images = step.images
                // Records without images all share this one emptyList instance.
                val imgList = if (images != null && !images.isBlank() && "null" != images) GsonHelper.images(images) else emptyList
                val tags = step.getStepMenu().tags

                // filter
                if (selectedDate == null || selectedDate == date) {
                    // Records outside the selected day are neither listed nor counted; a step
                    // whose content fails to parse is printed and skipped.
                    habitInfos.add(HabitInfo(time2, time, info.info, makeup, 0, step.id, 0, false, info.useNFC, imgList, tags))
                    count += 1
                    countByDate[date] = count
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Sorting ascending by fakeTime puts each day's records next to each other, which the
        // grouping pass below relies on.
        if (habitInfos.size > 1) {
            habitInfos.sortBy { it.fakeTime }
        }

        var lastDate: LocalDate? = null
        habitInfos.forEachIndexed { index, habitInfo ->
            val date = habitInfo.fakeTime.toLocalDate()
            val isFirst = lastDate == null || lastDate != date

            // Numbers count down: with 3 records, the earliest gets 3 and the latest gets 1.
            habitInfo.index = habitInfos.size - index
            habitInfo.isFirst = isFirst
            // Only the first record of a day gets the day's total. For example, days A, A, B give
            // isFirst true, false, true, with counts 2 and 1 on the first and third records.
            if (isFirst) habitInfo.count = countByDate[date] ?: 0

            lastDate = date
        }

        loading = false
        // Counts every step read, including those filtered out by date or skipped on parse errors,
        // so it can differ from habitInfos.size.
        return steps.size
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_pick_date_habit) {
            try {
                launch {
                    loadSteps()
                    recyclerView.adapter?.notifyDataSetChanged()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else if (item.itemId == android.R.id.home) {
            requireActivity().finish()
            return true
        }
        // The date item also ends up here, so its result comes from the superclass.
        return super.onOptionsItemSelected(item)
    }


    override fun onResume() {
        super.onResume()
        recyclerView.adapter?.notifyDataSetChanged()
        // Each resume redraws from the current records; only the first one also reloads.
        if (needLoad) {
            reloadSteps()
            needLoad = false
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        emptyView = view.findViewById(R.id.emptyView)
        recyclerView = view.findViewById(R.id.recyclerView)
        // Turned on for both kinds of list; onCreateOptionsMenu decides whether anything is added.
        setHasOptionsMenu(true)

        val textView: TextView? = view.findViewById(R.id.tv_title)

        textView?.apply {
            // Both branches set the same app bar title; only the single-day list adds the date,
            // formatted with dfMM_DD_EEE.
            if (selectedDate == null) {
                initAppbar(view, "打卡记录")
                text = "打卡记录"
            } else {
                initAppbar(view, "打卡记录")
                text = "打卡记录 ${selectedDate?.format(dfMM_DD_EEE)}"
            }
        }
    }

}

/** The check-in list under the name that the money tag sheet uses. */
typealias HabitStepsFragment = HabitCheckinFragment
