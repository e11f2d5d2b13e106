/*
 * Keeps process-wide time values. Today's date, the zone offset and midnight's epoch milliseconds
 * are captured when the object loads, and they stay fixed until updateDateTime() recomputes them
 * together. The formatting helpers return a shared placeholder for null or negative input. A
 * remembered date expires six hours after it is set, and the week sets are built lazily on first
 * query.
 */
package nian.so.helper

import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter

/**
 * 存储一些和时间有关的东西
 */
object TimeStore {
    private var systemZone: ZoneId = ZoneId.systemDefault()
    /**
     * 今天的日期
     */
    var currentLocalDate: LocalDate = LocalDate.now()

    /**
     * The current date and time, read on each use.
     */
    val dateTime: LocalDateTime
        get() = LocalDateTime.now()
    /**
     * 当前的时间差
     */
    var currentOffsetForMyZone: ZoneOffset = systemZone.rules.getOffset(Instant.now())

    /**
     * 今天凌晨时间戳
     */
    var dayStartStamp: Long = LocalDate.now().atTime(0, 0).toInstant(currentOffsetForMyZone).toEpochMilli()

    fun updateDateTime() {
        systemZone = ZoneId.systemDefault()
        currentLocalDate = LocalDate.now()
        currentOffsetForMyZone = systemZone.rules.getOffset(Instant.now())
        // Uses the offset computed just above, so midnight matches the refreshed zone.
        dayStartStamp = LocalDate.now().atTime(0, 0).toInstant(currentOffsetForMyZone).toEpochMilli()
    }

    fun formatTime(stamp: Long?, formatter: DateTimeFormatter): String {
        // Negative stamps are treated as invalid, just like null.
        if (stamp == null || stamp < 0) {
            return errorMsg
        }
        return timeToLocalDateTime1000(stamp).format(formatter)
    }

    fun formatTime(time: LocalDateTime?, formatter: DateTimeFormatter): String {
        return time?.format(formatter) ?: errorMsg
    }

    fun formatTime(date: LocalDate?, formatter: DateTimeFormatter): String {
        return date?.format(formatter) ?: errorMsg
    }

    private var moneyDreamDateSetTime: Long = 0

    private var moneyDreamDate: LocalDate? = LocalDate.now()

    fun setMoneyDreamDate(date: LocalDate) {
        moneyDreamDate = date
        moneyDreamDateSetTime = System.currentTimeMillis()
    }

    /**
     * null 表示已经过期了
     */
    fun queryMoneyDreamDate(): LocalDate? {
        val currentTime = System.currentTimeMillis()
        // Zero means the date was never set, so the date captured at load is returned with no
        // expiry.
        if (moneyDreamDateSetTime == 0L) {
            return moneyDreamDate
        }
        // diffHour is 21,600,000 ms; once more than that has passed since setting, the date counts
        // as expired.
        if (currentTime - moneyDreamDateSetTime > diffHour) {
            return null
        }
        return moneyDreamDate
    }

    private var thisWeekSet: Set<LocalDate> = emptySet()
    private var lastWeekSet: Set<LocalDate> = emptySet()
    private var lastWeekStart: LocalDate = LocalDate.now()

    /**
     * Recomputes the days of this week and of last week (weeks start on Monday) from today.
     */
    fun updateWeeks() {
        val today = LocalDate.now()
        // Monday has value 1, so a Wednesday (value 3) steps back 2 days to reach Monday.
        val thisWeekStart = today.minusDays((today.dayOfWeek.value - 1).toLong())
        lastWeekStart = thisWeekStart.minusWeeks(1)
        thisWeekSet = (0L..6L).map { thisWeekStart.plusDays(it) }.toSet()
        lastWeekSet = (0L..6L).map { lastWeekStart.plusDays(it) }.toSet()
    }

    fun queryThisWeekSet(): Set<LocalDate> {
        // The sets are computed only while empty, so later calls keep the first result even after
        // the week changes, unless updateWeeks() is called again.
        if (thisWeekSet.isEmpty()) updateWeeks()
        return thisWeekSet
    }

    fun queryLastWeekSet(): Set<LocalDate> {
        if (lastWeekSet.isEmpty()) updateWeeks()
        return lastWeekSet
    }

    /** Monday of last week. */
    fun queryLastWeekStart(): LocalDate {
        // Checks the set rather than lastWeekStart, because lastWeekStart starts as today and not
        // as a Monday.
        if (lastWeekSet.isEmpty()) updateWeeks()
        return lastWeekStart
    }

    /**
     * One day in milliseconds: 86,400,000.
     */
    const val hour24 = 24 * 3600000
    private const val diffHour = 6 * 3600000
    private val errorMsg = "_(:3 」∠)_ "
}
