/*
 * Holds the introspect screen's state: selected date and its month, pet choices, time bounds,
 * title, item lists and a status list, each published through LiveData. loadDream reads the dream
 * and its steps from NianStore on the calling thread and publishes only type-407 steps as status.
 * addStep validates input, picks a creation time, inserts a step, posts event 1 and then reloads
 * unless busy. The other edits run as jobs on the IO dispatcher, and outcomes reach the UI as
 * IntrospectEvent codes on the default EventBus.
 */
package app.dashboard

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import nian.so.event.IntrospectEvent
import nian.so.helper.timeToLocalDate1000
import nian.so.helper.toMilliseconds
import nian.so.introspect.IntrospectItem
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.model.queryDreamById
import nian.so.model.queryStepByDreamId
import nian.so.view.component.DEFAULT_PET
import nian.so.view.component.PetPickerItem
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

class IntrospectViewModel : ViewModel() {
    /**
     * While true, refreshDream and addStep skip launching reloadDreamJob; the insert in addStep
     * still happens.
     */
    var busy: Boolean = false
    // current dream
    var dream: Dream? = null

    val selectedDate: MutableLiveData<LocalDate> = MutableLiveData(LocalDate.now())
    /**
     * Each public alias is the same MutableLiveData object as its private field, so outside code
     * can write to it.
     */
    val selectedDateData = selectedDate

    private val pet: MutableLiveData<PetPickerItem> = MutableLiveData(DEFAULT_PET)
    val petData = pet

    private val selectedPet: MutableLiveData<PetPickerItem> = MutableLiveData(DEFAULT_PET)
    val selectedPetData = selectedPet


    private val startTime = MutableLiveData<Long>(0)
    val startTimeData = startTime
    private val endTime = MutableLiveData<Long>(0)
    val endTimeData = endTime
    private val minTime = MutableLiveData<Long>(0)
    val minTimeData = minTime

    private val maxTime = MutableLiveData<Long>(0)
    val maxTimeData = maxTime

    private val title = MutableLiveData<String>("")
    val titleData = title


    val items = MutableLiveData<List<IntrospectItem>>()
    val itemsData = items

    val pendingItems = MutableLiveData<List<IntrospectItem>>()
    val pendingItemsData = pendingItems


    private val status: MutableLiveData<List<IntrospectItem>> = MutableLiveData()
    val statusData = status


    var currentMonth: YearMonth = YearMonth.now()

    // 缓存今天的date
    private val today = lazy {
        LocalDate.now()
    }

    fun getToday(): LocalDate {
        return today.value
    }

    /**
     * Computed at construction, which also forces the lazy today value at that moment.
     */
    val yesterday = getToday().minusDays(1)

    /**
     * 设置当前的日期
     */
    fun setDate(date: LocalDate?) {
        selectedDate.value = date
        date?.let {
            // Only a change of year or month replaces currentMonth; a null date clears
            // selectedDate but keeps currentMonth.
            if (it.year != currentMonth.year || it.month != currentMonth.month) {
                currentMonth = YearMonth.of(it.year, it.month)
            }
        }
    }

    companion object {
        fun postEvent(action: Int) {
            org.greenrobot.eventbus.EventBus.getDefault().post(IntrospectEvent(action))
        }

        fun refreshDream(vm: IntrospectViewModel, dreamId: Long) {
            val dream = ConstantProvider.DEFAULT
            if (!vm.busy) {
                // The reload receives a lambda that invokes ConstantProvider.DEFAULT.
                vm.viewModelScope.launch { reloadDreamJob({ dream() }, vm, dreamId) }
            }
        }
    }

    /**
     * 加载数据库中当前记本的item
     */
    fun loadDream(id: Long) {
        dream = NianStore.getInstance().queryDreamById(id)
        // Each step is wrapped with its id, type, the step itself and a date derived from createAt
        // through timeToLocalDate1000.
        val list = NianStore.getInstance().queryStepByDreamId(id).map {
            IntrospectItem(
                it.id.toLong(),
                it.type,
                it,
                timeToLocalDate1000(it.createAt.toLong())
            )
        }

        // Only steps of type 407 go to status; items is not set here.
        this.status.value = (list.filter {
            it.step.type == 407
        })
    }

    /**
     * 添加step到数据库,然后刷新
     */
    fun addStep(which: Int, content: String) {
        // Blank content posts event 2 and stores nothing.
        if (content.isBlank()) {
            postEvent(2)
            return
        }
        // selectedDate must be non-null here; a date after today posts event 6 and stores nothing.
        if (getToday().isBefore(selectedDate.value!!)) {
            postEvent(6)
            return
        }

        var second = System.currentTimeMillis() / 1000

        // For a past date, the time is that day's noon in seconds when it has no items yet.
        // Otherwise it is the last item's createAt plus 61, so a last createAt of 1000 gives 1061.
        if (!getToday().equals(selectedDate.value)) {
            val items = items.value?.filter {
                it.date == selectedDate.value
            }
            // The elvis operator binds tighter than ==, so a null item list counts as empty.
            if (items?.size ?: 0 == 0) {
                second = selectedDate.value?.atTime(12, 0)?.toMilliseconds()?.div(1000)
                    ?: (System.currentTimeMillis() / 1000)
            } else {
                second = items!!.last().step.createAt + 61 // +1min
            }
        }

        // A which value of 0 gives type 406; any other value gives 405.
        val type = if (which == 0) 406 else 405
        val step = Step().apply {
            this.createAt = second
            this.updateAt = second
            this.content = content
            this.type = type
            // dream must already be loaded, for example by loadDream, or this throws.
            this.dreamId = dream!!.id
        }

        val stepId = NianStore.getInstance().insertStep(step)
        postEvent(1)
        val dreamId: Long = dream!!.id
        // The callback carries the chosen time and the new step id into the reload.
        val callback = InsertedStepCallback(second, stepId)
        if (!busy) {
            viewModelScope.launch { reloadDreamJob(callback, this@IntrospectViewModel, dreamId) }
        }
    }

    // True for code points outside the XML 1.0 character ranges; 0 is not reported.
    fun isInvalidXmlChar(code: Int): Boolean {
        // Tabs, line feeds and carriage returns are valid; 31 and the range 55296–57343 are
        // invalid, and so are 65534 and 65535.
        return code != 0 && code != 9 && code != 10 && code != 13 && (32 > code || code >= 55296) &&
            (57344 > code || code >= 65534) && (65536 > code || code >= 1114112)
    }

    fun deleteStep(stepId: Long) {
        // These four edits always launch on Dispatchers.IO and ignore busy.
        viewModelScope.launch(Dispatchers.IO) { deleteStepJob(stepId, this@IntrospectViewModel) }
    }

    fun markStepDone(stepId: Long) {
        viewModelScope.launch(Dispatchers.IO) { markStepDoneJob(stepId, this@IntrospectViewModel) }
    }

    fun updateStepContent(stepId: Long, content: String) {
        viewModelScope.launch(Dispatchers.IO) { updateStepContentJob(stepId, content, this@IntrospectViewModel) }
    }

    fun toggleStepType(stepId: Long) {
        viewModelScope.launch(Dispatchers.IO) { toggleStepTypeJob(stepId, this@IntrospectViewModel) }
    }
}
