/*
 * Backs an introspection screen for one dream: it loads the dream and its steps from NianStore,
 * builds a six-week calendar grid with per-day step counts, totals, a streak of consecutive days
 * and the steps of the selected date, and publishes them through LiveData. The selected date and
 * the displayed month are held as state. Changing either, or adding, editing, switching or
 * deleting a step, leads to updateData, which rebuilds everything. A separate list holds steps of
 * type 407 and is refreshed by updateCustomData, while results and input errors go out as
 * IntrospectEvent codes on the default EventBus.
 */
package nian.so.introspect

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import nian.so.habit.DreamMenu
import nian.so.habit.getDreamMenu
import nian.so.helper.timeToLocalDate1000
import nian.so.helper.timeToLocalDateTime1000
import nian.so.model.*

import org.greenrobot.eventbus.EventBus
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.ChronoUnit

class IntrospectVM : ViewModel() {

    /**
     * Selected day; data is filtered to it, and addStep only accepts input while it equals today.
     */
    private val _date = MutableLiveData(LocalDate.now())
    val date: LiveData<LocalDate> = _date

    /**
     * Totals over every step of the dream, not just the selected day: number of steps, sum of
     * trimmed content lengths, and the consecutive-day streak from findLinkedDate.
     */
    private val _stepCount = MutableLiveData(0L)
    val stepCount: LiveData<Long> = _stepCount
    private val _stepContentLength = MutableLiveData(0L)
    val stepContentLength: LiveData<Long> = _stepContentLength
    private val _stepLinkDay = MutableLiveData(0L)
    val stepLinkDay: LiveData<Long> = _stepLinkDay

    /**
     * Loaded by updateData or updateCustomData; the actions below use dream!! and so need one of
     * those loads to have finished first.
     */
    var dream: Dream? = null
        private set

    private val _title = MutableLiveData("")
    val title: LiveData<String> = _title

    /**
     * Parsed again from the dream's sExt2 on each refresh.
     */
    private var dreamMenu: DreamMenu? = null

    /**
     * Set while a refresh is running; a newer updateData call cancels the running one and runs
     * after it.
     */
    private var updating = false
    /**
     * Handle of the latest refresh so the next call can cancel it; the mutex keeps refresh bodies
     * from overlapping.
     */
    private var updateJob: Job? = null
    private val updateMutex = Mutex()

    /**
     * Steps of the selected date whose type is 405 or 406.
     */
    private val _data = MutableLiveData<List<IntrospectItem>>()
    val data: LiveData<List<IntrospectItem>> = _data

    /**
     * The 42 cells of the calendar grid for currentMonth, each carrying how many steps fall on
     * that day.
     */
    private val _month = MutableLiveData<List<IntroDayItemShow>>()
    val month: LiveData<List<IntroDayItemShow>> = _month

    private val _dataCustom =
        MutableLiveData<List<IntrospectItem>>()
    val dataCustom: LiveData<List<IntrospectItem>> = _dataCustom

    fun initHomeData(dreamId: Long) {
        updateData(dreamId)
    }

    fun initCustomData(dreamId: Long) {
        viewModelScope.launch {
            updateCustomData(dreamId)
        }
    }

    /**
     * Month shown by the grid; changed by monthLeft, monthRight and updateDate.
     */
    var currentMonth = YearMonth.now()

    /**
     * Six rows of seven days, so every month fits whatever weekday it starts on.
     */
    private var monthViewLength = 6 * 7L

    private fun initMonth(): MutableList<IntroDayItemShow> {
        // For a month whose 1st is a Wednesday (value 3), the grid starts two days earlier on the
        // Monday, and cells from the previous and next month get inMonth false.
        val firstDayOfMonth = currentMonth.atDay(1)
        // 获取当前月份的第一周的星期几 （1-7）所有要减一
        val day = firstDayOfMonth.minusDays(firstDayOfMonth.dayOfWeek.value.toLong() - 1)
        val days = mutableListOf<IntroDayItemShow>()
        for (i in 0 until monthViewLength) { // 固定显示 6 周
            val currentDate = day.plusDays(i)
            // 判断日期是否属于当前月份
            val inMonth =
                currentDate.year == currentMonth.year && currentDate.month == currentMonth.month
            // The first value is the day of the year, so cells are numbered within the year rather
            // than within the grid.
            val dayItem = IntroDayItemShow(
                currentDate.dayOfYear.toLong(),
                currentDate,
                inMonth
            )
            days.add(dayItem)
        }
        return days
    }

    /**
     * Both are fixed when the view model is built, because yesterday is computed from today at
     * construction; addStep, findLinkedDate and todayPosition compare against these values.
     */
    private val today by lazy { LocalDate.now() }
    private val yesterday = today.minusDays(1)


    /**
     * Rebuilds all derived state for the dream id on the IO dispatcher. Any previous job is
     * cancelled first, and ensureActive before posting means a cancelled run publishes nothing, so
     * stale results cannot overwrite newer ones. Values use postValue because this code runs off
     * the main thread.
     */
    internal fun updateData(id: Long) {
        updateJob?.cancel()
        updateJob = viewModelScope.launch {
            updateMutex.withLock {
                updating = true
                withContext(Dispatchers.IO) {
                    dream = NianStore.getInstance().queryDreamById(id)
                    dreamMenu = dream!!.sExt2.getDreamMenu()
                    _title.postValue(dream!!.name)

                    val monthList = initMonth()
                    val steps = NianStore.getInstance().queryStepByDreamId(id)
                    val syncList = mutableListOf<LocalDate>()
                    var syncBeforeDate: LocalDateTime? = null
                    val initData = mutableListOf<IntrospectItem>()
                    var count = 0L
                    var contentCount = 0L
                    // showDivide is the number of minutes from this step to the step before it in
                    // the list when both fall on the same calendar day, otherwise 0. It is
                    // positive when steps arrive newest first; for example, 21:30 followed by
                    // 21:05 gives 25 for the second step.
                    for (step in steps) {
                        val ld = step.createAt.timeToLocalDate1000()
                        val localDateTime = step.createAt.timeToLocalDateTime1000()
                        var showDivide = 0L
                        if (syncBeforeDate?.toLocalDate() == ld) {
                            showDivide = ChronoUnit.MINUTES.between(localDateTime, syncBeforeDate)
                        }
                        syncBeforeDate = localDateTime
                        count += 1
                        contentCount += step.content.trim().length

                        syncList.add(ld)
                        // Two-char content is flagged when the code point at either UTF-16 index
                        // falls in one of isEmojiCharacter's ranges; content of any other length
                        // is never flagged.
                        var isEmoji = if (step.content.length == 2) {
                            val codePoint1 = Character.codePointAt(step.content, 0)
                            val codePoint2 = Character.codePointAt(step.content, 1)
                            isEmojiCharacter(codePoint1) || isEmojiCharacter(codePoint2)
                        } else {
                            false
                        }

                        updateMonthItem(ld, monthList)

                        initData.add(
                            IntrospectItem(
                                step.id,
                                step.type,
                                step,
                                ld,
                                isEmoji,
                                showDivide
                            )
                        )
                    }
                    // Only the selected date is kept for display; the counts, grid and streak
                    // above still cover every step.
                    val filtered = initData.filter {
                        it.date == _date.value && (it.step.type == 405 || it.step.type == 406)
                    }
                    ensureActive()
                    _month.postValue(monthList)
                    _stepCount.postValue(count)
                    _stepContentLength.postValue(contentCount)
                    _stepLinkDay.postValue(findLinkedDate(syncList))
                    _data.postValue(filtered)
                }
                updating = false
            }
        }
    }

    /**
     * True when the code point lies in any of the listed inclusive ranges.
     */
    internal fun isEmojiCharacter(codePoint: Int): Boolean {
        return (codePoint in 0x0080..0x02AF) || (codePoint in 0x0300..0x03FF) ||
                (codePoint in 0x0600..0x06FF) || (codePoint in 0x0C00..0x0C7F) || (codePoint in 0x1DC0..0x1DFF) || (codePoint in 0x1E00..0x1EFF) ||
                (codePoint in 0x2000..0x209F) || (codePoint in 0x20D0..0x214F) ||
                (codePoint in 0x2190..0x23FF) || (codePoint in 0x2460..0x25FF) || (codePoint in 0x2600..0x27EF) || (codePoint in 0x2900..0x29FF) || (codePoint in 0x2B00..0x2BFF) || (codePoint in 0x2C60..0x2C7F) || (codePoint in 0x2E00..0x2E7F) || (codePoint in 0xA490..0xA4CF) || (codePoint in 0xE000..0xF8FF) || (codePoint in 0xFE00..0xFE0F) || (codePoint in 0xFE30..0xFE4F) || (codePoint in 0x1F000..0x1F02F) || (codePoint in 0x1F0A0..0x1F0FF) || (codePoint in 0x1F100..0x1F64F) || (codePoint in 0x1F680..0x1F6FF) || (codePoint in 0x1F910..0x1F96B) || (codePoint in 0x1F980..0x1F9E0)
    }

    /**
     * Increments the count of the grid cell for ld, found by its day offset from the first cell.
     * For example, a step 10 days after the grid start bumps index 10, while dates outside the 42
     * days are ignored. The cell is replaced with a copy rather than changed in place.
     */
    private fun updateMonthItem(ld: LocalDate, monthList: MutableList<IntroDayItemShow>) {
        val item = monthList[0]
        val between = ChronoUnit.DAYS.between(item.date, ld)
        if (between in 0..(monthViewLength - 1)) {
            val index = between.toInt()
            val item1 = monthList[index]
            monthList[index] = item1.copy(count = item1.count + 1)
        }
    }

    /**
     * Counts the run of consecutive days ending at the first date, which must be today or
     * yesterday, otherwise 0 is returned. The list is expected newest first and may contain
     * duplicates: with today being the 10th, [10, 10, 9, 7] becomes [10, 9, 7] and gives 2,
     * because 7 breaks the run. An empty list gives 0.
     */
    internal fun findLinkedDate(syncList: List<LocalDate>): Long {
        if (syncList.isEmpty()) return 0L
        if (syncList[0] != today && syncList[0] != yesterday) {
            return 0L
        }
        var days = mutableSetOf<LocalDate>()
        var ld: LocalDate? = syncList[0]
        var index = 1
        val syncList1 = syncList.distinct()
        days.add(syncList1[0])
        while (true) {
            if (index >= syncList1.size || ld == null) {
                break
            }
            if (ld.minusDays(1) == syncList1[index]) {
                ld = syncList1[index]
                days.add(syncList1[index])
                index++
            } else {
                ld = null
            }
        }
        return days.size.toLong()
    }

    /**
     * Runs on the caller's thread and sets the value directly, so it must be called on the main
     * thread, as the viewModelScope launches here do. Only steps of type 407 are kept.
     */
    private fun updateCustomData(dreamId: Long) {
        dream = NianStore.getInstance().queryDreamById(dreamId)
        val steps = NianStore.getInstance().queryStepByDreamId(dreamId)
        val list = mutableListOf<IntrospectItem>()
        for (step in steps) {
            list.add(
                IntrospectItem(
                    step.id,
                    step.type,
                    step,
                    step.createAt.timeToLocalDate1000(),
                )
            )
        }

        _dataCustom.value = list.filter { it.step.type == 407 }
    }

    /**
     * Moves the selected day back by one and reloads; dream must already be loaded.
     */
    fun dateBefore() {
        _date.value = _date.value!!.minusDays(1)
        updateData(dream!!.id)
    }

    fun dateAfter() {
        _date.value = _date.value!!.plusDays(1)
        updateData(dream!!.id)
    }

    /**
     * Rejects blank content with event 2 and any selected day other than today with event 6.
     * Otherwise it stores a step stamped with the current time in seconds, with type 406 for type
     * 0 and 405 for anything else, then posts event 1 and reloads.
     */
    fun addStep(
        content: String,
        type: Int = 0,
    ) {
        if (content.isBlank()) {
            postEvent(2)
            return
        }
        if (_date.value != today) {
            postEvent(6)
            return
        }
        val time = System.currentTimeMillis() / 1000
        val step = Step()
        step.createAt = time
        step.updateAt = time
        step.content = content
        step.type = if (type == 0) 406 else 405
        step.dreamId = dream!!.id
        NianStore.getInstance().insertStep(step)
        postEvent(1)
        updateData(dream!!.id)
    }

    /**
     * Missing ids are ignored; only content and updateAt change before the reload.
     */
    fun updateStep(id: Long, content: String) {
        viewModelScope.launch {
            val step = NianStore.getInstance().queryStepById(id) ?: return@launch
            step.apply {
                updateAt = System.currentTimeMillis() / 1000
                this.content = content
            }
            NianStore.getInstance().updateStep(step)
            updateData(dream!!.id)
        }
    }

    fun deleteStep(id: Long) {
        viewModelScope.launch {
            NianStore.getInstance().queryStepById(id) ?: return@launch
            NianStore.getInstance().deleteStep(id)
            updateData(dream!!.id)
        }
    }

    /**
     * Flips type between 405 and 406; steps of other types keep their type but still get a new
     * updateAt and are written back.
     */
    fun switchStep(id: Long) {
        viewModelScope.launch {
            val step = NianStore.getInstance().queryStepById(id) ?: return@launch
            step.apply {
                updateAt = System.currentTimeMillis() / 1000
                if (type == 405) {
                    type = 406
                } else if (type == 406) {
                    type = 405
                }
            }
            NianStore.getInstance().updateStep(step)
            updateData(dream!!.id)
        }
    }

    private fun postEvent(type: Int) {
        EventBus.getDefault()
            .post(IntrospectEvent(type))
    }

    /**
     * Same flow as addStep for type 407 but without the date check: event 4 on blank content,
     * event 3 after the insert, then the custom list is reloaded.
     */
    fun addCustomLeft(content: String) {
        if (content.isBlank()) {
            postEvent(4)
            return
        }
        val time = System.currentTimeMillis() / 1000
        val step = Step()
        step.createAt = time
        step.updateAt = time
        step.content = content
        step.type = 407
        step.dreamId = dream!!.id
        NianStore.getInstance().insertStep(step)
        postEvent(3)
        updateCustomData(dream!!.id)
    }

    /**
     * Deletes on IO, then reloads the custom list back on the main dispatcher.
     */
    fun deleteCustomLeft(id: Long) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                NianStore.getInstance().deleteStep(id)
            }
            updateCustomData(dream!!.id)
        }
    }

    /**
     * Copies a stored step's content into a new step of type 405 through addStep, so the same
     * blank and today checks apply. Event 5 is posted after 200 ms even when the id is not found.
     */
    fun useCustom(id: Long) {
        viewModelScope.launch {
            val step = NianStore.getInstance().queryStepById(id)
            if (step != null) {
                addStep(step.content, 1)
            }
            delay(200)
            postEvent(5)
        }
    }

    /**
     * Returns 0 when the selected day is today, -1 when it lies in the past, and otherwise the
     * number of days ahead, for example 3 for three days after today.
     */
    fun todayPosition(): Long {
        return if (date.value == today) {
            0
        } else if (today.isAfter(date.value)) {
            -1
        } else {
            ChronoUnit.DAYS.between(today, date.value)
        }
    }

    /**
     * A null date is stored as is and leaves the month unchanged. Otherwise the grid jumps to the
     * date's month when that month differs, and the data is reloaded.
     */
    fun updateDate(localDate: LocalDate?) {
        _date.value = localDate
        localDate?.let {
            if (localDate.year != currentMonth.year || currentMonth.month != localDate.month) {
                currentMonth = YearMonth.of(localDate.year, localDate.month)
            }
        }
        updateData(dream!!.id)
    }

    /**
     * Shifts the grid by one month; the selected date stays as it was.
     */
    fun monthLeft() {
        currentMonth = currentMonth.minusMonths(1)
        updateData(dream!!.id)
    }

    fun monthRight() {
        currentMonth = currentMonth.plusMonths(1)
        updateData(dream!!.id)
    }
}
