/*
 * Converts epoch times to threetenbp dates and back, and renders dates and durations as text.
 * Functions ending in 1000, or taking seconds, read their Long as epoch seconds and multiply by
 * 1000, while timeToLocalDate and timeToLocalDateTime take milliseconds. Local conversions use the
 * system default zone, except the UTC pair and toMilliseconds. The shared formatters are built
 * once and serve as defaults for the show functions. Week helpers start the week on Monday, and
 * the stopwatch functions split a millisecond count into hours, minutes and seconds.
 */
package nian.so.helper

import java.util.Locale
import java.util.concurrent.TimeUnit
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.Year
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

/**
 * showWithWeek joins zhou with one character of zhouList, taken at index dayOfWeek.value - 1, so
 * the string must keep seven characters ordered Monday to Sunday.
 */
private const val zhou = "周"
private const val zhouList = "一二三四五六日"

/**
 * Formatters are immutable, so one shared instance per pattern serves every caller; EEE under
 * Locale.ENGLISH prints a short English day name such as "Mon", while dfEEE_CHINA uses
 * Locale.CHINA.
 */
val dfMM: DateTimeFormatter = DateTimeFormatter.ofPattern("MM")
val dfEEE_CHINA: DateTimeFormatter = DateTimeFormatter.ofPattern("EEE", Locale.CHINA)
val dfDD: DateTimeFormatter = DateTimeFormatter.ofPattern("dd")
val dfD: DateTimeFormatter = DateTimeFormatter.ofPattern("d")
val dfMM_DD: DateTimeFormatter = DateTimeFormatter.ofPattern("MM.dd")
val dfMM_DD_EEE: DateTimeFormatter = DateTimeFormatter.ofPattern("MM.dd EEE", Locale.ENGLISH)
/**
 * Same instance as dfMM_DD_EEE under a second name.
 */
val dfMMDD_EEE: DateTimeFormatter = dfMM_DD_EEE
val dfEEE: DateTimeFormatter = DateTimeFormatter.ofPattern("EEE", Locale.ENGLISH)
val dfYYYY_MM_DD_EEE: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy.MM.dd EEE", Locale.ENGLISH)
val dfMM_DD_HHMMSS: DateTimeFormatter = DateTimeFormatter.ofPattern("MM.dd HH:mm:ss")
val dfHH_MM_SS: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss", Locale.ENGLISH)
val dfHH_MM: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm", Locale.ENGLISH)
val dfM_DD: DateTimeFormatter = DateTimeFormatter.ofPattern("M.dd", Locale.ENGLISH)
val dfEEE_MM_DD: DateTimeFormatter = DateTimeFormatter.ofPattern("EEE MM.dd", Locale.ENGLISH)
val dfYYYY_MM: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy.MM", Locale.ENGLISH)
val dfYYYY: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy", Locale.ENGLISH)
val dfYYYY_MM_DD: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy.MM.dd", Locale.ENGLISH)
val dfYYYY_MM_DD_: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ENGLISH)
val dfMMDD_HHMMSS_EEE: DateTimeFormatter = DateTimeFormatter.ofPattern("MM.dd HH:mm:ss EEE", Locale.ENGLISH)
val dfMMDD_HHMM_EEE: DateTimeFormatter = DateTimeFormatter.ofPattern("MM.dd HH:mm EEE", Locale.ENGLISH)
val dfHHMM_EEE: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm EEE", Locale.ENGLISH)
val dfHHMM_EEE_MMDD: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm EEE MM.dd", Locale.ENGLISH)
val dfMMDD_EEE_HHMM: DateTimeFormatter = DateTimeFormatter.ofPattern("MM.dd EEE HH:mm", Locale.ENGLISH)
val dfYYYYMMDD_EEE_HHMM: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy.MM.dd EEE HH:mm", Locale.ENGLISH)
val dfHHMM: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm", Locale.ENGLISH)
val dfYYYYMMDDHHMMSS: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm:ss", Locale.ENGLISH)
val dfYYYYMMDDHHMMSSEEE: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm:ss EEE", Locale.ENGLISH)
val dfYYYYMMDDHHMMEEE: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm EEE", Locale.ENGLISH)
val dfYYYYMMDDHHMM: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm", Locale.ENGLISH)
val dfYYYYHHMMEEE: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy HH:mm EEE", Locale.ENGLISH)
val dfYYYYMMDDEEE: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy.MM.dd EEE", Locale.ENGLISH)

/**
 * Holds no spaces, dots or colons, only digits and underscores.
 */
val dfYYYY_MM_DD_HH_MM_SS: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy_MM_dd_HH_mm_ss", Locale.ENGLISH)


/**
 * The argument is read as epoch seconds, because timeToLocalDateTime1000 multiplies it by 1000
 * before applying the system zone.
 */
fun dayOfMonthValue(milliseconds0: Long): Int {
    return milliseconds0.timeToLocalDateTime1000().dayOfMonth
}

/**
 * ISO numbering: Monday is 1, Sunday is 7.
 */
fun dayOfWeekValue(milliseconds0: Long): Int {
    return milliseconds0.timeToLocalDateTime1000().dayOfWeek.value
}

/**
 * Positive when thatDay is later; equal dates give 0.
 */
fun LocalDate.daysDiff(thatDay: LocalDate): Long {
    return ChronoUnit.DAYS.between(this, thatDay)
}

/**
 * time is epoch seconds; the elapsed seconds are divided by 86400 and truncated, so 90000 seconds
 * ago gives 1 and a future time gives a negative or zero result.
 */
fun daysDiffFromNow(time: Long): Long {
    return (Instant.now().toEpochMilli() / 1000 - time) / (24 * 60 * 60)
}

/**
 * Counts both ends, so the same day twice gives 1.
 */
fun LocalDate.daysDiffPlus1(thatDay: LocalDate): Long {
    return ChronoUnit.DAYS.between(this, thatDay) + 1
}

/**
 * Steps back to Monday of the same week: a Sunday (value 7) goes back 6 days, a Monday stays put.
 */
fun LocalDate.headDay(): LocalDate {
    return this.minusDays(this.dayOfWeek.value - 1L)
}

/**
 * Month above day, for example "03\n07".
 */
fun LocalDate.lineString(): String {
    return dfMM.format(this) + "\n" + dfDD.format(this)
}

fun monthValue(milliseconds0: Long): Int {
    return milliseconds0.timeToLocalDateTime1000().monthValue
}

/**
 * The year is ignored, so the same month and day in any two years match.
 */
fun LocalDate.sameMonthAndDay(localDate: LocalDate): Boolean {
    return monthValue == localDate.monthValue && this.dayOfMonth == localDate.dayOfMonth
}

fun LocalDate.showWithWeek(): String {
    val weekList = zhouList.toCharArray()
    return zhou + weekList[this.dayOfWeek.value - 1]
}

/**
 * Only when date is in the same year and add is true does the shorter formatter apply; otherwise,
 * including null date, formatterWithYear is used, yyyy.MM by default.
 */
fun LocalDate.showWithYear(date: LocalDate? = null, formatter: DateTimeFormatter = dfMM, formatterWithYear: DateTimeFormatter = dfYYYY_MM, add: Boolean = true): String {
    return when {
        date != null && this.year == date.year -> {
            if (add) {
                this.format(formatter)
            } else {
                this.format(formatterWithYear)
            }
        }
        date == null -> {
            this.format(formatterWithYear)
        }
        else -> {
            this.format(formatterWithYear)
        }
    }
}

/**
 * Each branch formats with formatter, so the result does not depend on date.
 */
fun LocalDate.showWithoutYear(date: LocalDate? = null, formatter: DateTimeFormatter = dfMM_DD): String {
    return when {
        date != null && this.year == date.year -> {
            this.format(formatter)
        }
        date == null -> {
            this.format(formatter)
        }
        else -> {
            this.format(formatter)
        }
    }
}

/**
 * Takes epoch milliseconds, unlike timeToLocalDate1000, which takes seconds.
 */
fun timeToLocalDate(milliseconds0: Long): LocalDate {
    return LocalDateTime.ofInstant(Instant.ofEpochMilli(milliseconds0), ZoneId.systemDefault()).toLocalDate()
}

fun Long.timeToLocalDate1000(): LocalDate {
    return LocalDateTime.ofInstant(Instant.ofEpochMilli(this * 1000), ZoneId.systemDefault()).toLocalDate()
}

/**
 * With a null receiver the date of nowSeconds is used; its default is read at call time, so
 * omitting it means today in the system zone.
 */
fun Long?.timeToLocalDateOrNow(nowSeconds: Long = System.currentTimeMillis() / 1000): LocalDate {
    return if (this != null) {
        this.timeToLocalDate1000()
    } else {
        nowSeconds.timeToLocalDate1000()
    }
}

/**
 * JvmName keeps this top-level form and the Long? extension, which share one JVM signature, from
 * clashing.
 */
@JvmName("timeToLocalDateOrNowOf")
fun timeToLocalDateOrNow(time: Long?, nowSeconds: Long) = time.timeToLocalDateOrNow(nowSeconds)

/**
 * Returns the first day of the month that seconds0 falls in, in the system zone.
 */
fun timeToLocalDateSameMonth(seconds0: Long, nowSeconds: Long): LocalDate {
    return seconds0.timeToLocalDateOrNow(nowSeconds).run {
        LocalDate.of(
                year,
                month,
                1
        )
    }
}

/**
 * Returns Monday of the week containing seconds0, as headDay does for a LocalDate.
 */
fun timeToLocalDateSameWeek(seconds0: Long, nowSeconds: Long): LocalDate {
    return seconds0.timeToLocalDateOrNow(nowSeconds).run {
        minusDays(dayOfWeek.value - 1L)
    }
}

fun timeToLocalDateTime(epochMilli: Long): LocalDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(epochMilli), ZoneId.systemDefault())

/**
 * seconds1 is subtracted before scaling, so 1000 with seconds1 = 100 converts 900 seconds (900000
 * ms).
 */
fun Long.timeToLocalDateTime1000(seconds1: Long = 0L): LocalDateTime {
    return LocalDateTime.ofInstant(Instant.ofEpochMilli((this - seconds1) * 1000), ZoneId.systemDefault())
}


/**
 * For 3725300 ms: hours 1, minutes 62 - 60 = 2, seconds 3725 - 62 * 60 = 5, giving "01:02:05";
 * 125300 ms gives "02:05" and 5300 ms gives "00:05", so the hour part appears only from one hour
 * up.
 */
fun timeToStopwatch(time: Long): String {
    val hours = TimeUnit.MILLISECONDS.toHours(time)
    val minutes = TimeUnit.MILLISECONDS.toMinutes(time) - TimeUnit.HOURS.toMinutes(hours)
    val seconds = TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time))
    val milliseconds = time % 1000 / 100
    return when {
        hours > 0 -> String.format("%02d:%02d:%02d", hours, minutes, seconds, milliseconds)
        minutes > 0 -> String.format("%02d:%02d", minutes, seconds, milliseconds)
        else -> String.format("00:%02d", seconds, milliseconds)
    }
}

/**
 * 3725300 ms gives "01:02"; 125300 ms gives "00:02", minutes after a zero hour; anything under a
 * minute gives "00:00".
 */
fun timeToStopwatchHHMM(time: Long): String {
    val hours = TimeUnit.MILLISECONDS.toHours(time)
    val minutes = TimeUnit.MILLISECONDS.toMinutes(time) - TimeUnit.HOURS.toMinutes(hours)
    val milliseconds = time % 1000 / 100
    return when {
        hours > 0 -> String.format("%02d:%02d", hours, minutes)
        minutes > 0 -> String.format("00:%02d", minutes)
        else -> "00:00"
    }
}

/**
 * Milliseconds as whole minutes, e.g. 720000 gives "12"; callers add the unit.
 */
fun timeToStopwatchShort(time: Int): String = TimeUnit.MILLISECONDS.toMinutes(time.toLong()).toString()

/**
 * The Int extension and the top-level function have the same JVM signature, so JvmName gives the
 * extension its own name.
 */
@JvmName("timeToStopwatchShortOf")
fun Int.timeToStopwatchShort() = timeToStopwatchShort(this)

/**
 * Like timeToStopwatch, with the tenths of a second: 3725300 ms gives "01:02:05.3", 125300 ms
 * "02:05.3".
 */
fun timeToStopwatchLong(time: Long): String {
    // Remainder below one second, truncated to tenths: 3725300 % 1000 = 300, so 3.
    val tenths = time % 1000 / 100
    return timeToStopwatch(time) + "." + tenths
}

/**
 * Always three fields: 125300 ms gives "00:02:05" and 5300 ms gives "00:00:05".
 */
fun timeToStopwatchHHMMSS(time: Long): String {
    val hours = TimeUnit.MILLISECONDS.toHours(time)
    val minutes = TimeUnit.MILLISECONDS.toMinutes(time) - TimeUnit.HOURS.toMinutes(hours)
    val seconds = TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time))
    val milliseconds = time % 1000 / 100
    return when {
        hours > 0 -> String.format("%02d:%02d:%02d", hours, minutes, seconds, milliseconds)
        minutes > 0 -> String.format("00:%02d:%02d", minutes, seconds, milliseconds)
        else -> String.format("00:00:%02d", seconds, milliseconds)
    }
}

/**
 * Reads the instant on the UTC clock, ignoring the device zone; toEpochMilliUTC reverses it to the
 * millisecond.
 */
fun toDateTimeUTC(epochMilli0Utc: Long): LocalDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(epochMilli0Utc), ZoneOffset.UTC)

fun LocalDateTime.toEpochMilliUTC(): Long = this.toInstant(ZoneOffset.UTC).toEpochMilli()

/**
 * Unlike toEpochMilliUTC, the offset comes from TimeStore.currentOffsetForMyZone, so the result
 * follows that stored offset.
 */
fun LocalDateTime.toMilliseconds(): Long {
    return toInstant(TimeStore.currentOffsetForMyZone).toEpochMilli()
}

/**
 * Year.length() is 365 or 366, so the end is always the last day of the year, inclusive.
 */
fun LocalDate.toPairOfYear(): Pair<LocalDate, LocalDate> {
    val y = Year.of(this.year)
    val startDate = y.atDay(1)
    val endDate = y.atDay(y.length())
    return startDate to endDate
}

/**
 * Both dates are inclusive: the first and the last day of the month.
 */
fun LocalDate.toPairOfMonth(): Pair<LocalDate, LocalDate> {
    // lengthOfMonth accounts for leap years: a February in a leap year ends on the 29th.
    val startDate = this.withDayOfMonth(1)
    return startDate to startDate.withDayOfMonth(startDate.lengthOfMonth())
}

fun LocalDate.toSameMonth(): LocalDate = LocalDate.of(this.year, this.month, 1)

/**
 * Same Monday rule as headDay.
 */
fun LocalDate.toSameWeek(): LocalDate = this.minusDays(this.dayOfWeek.value - 1L)

fun LocalDate.toSameYear(): LocalDate = LocalDate.of(this.year, 1, 1)

/**
 * Epoch seconds of local midnight in the system zone, plus time seconds as an offset.
 */
fun LocalDate.toSecondOfAtStartOfDay(time: Long = 0): Long {
    return this.atStartOfDay(ZoneId.systemDefault()).toEpochSecond() + time
}

/**
 * LocalTime.MAX is one nanosecond before midnight and toEpochSecond drops the fraction, so on a
 * 24-hour day this is start of day + 86399.
 */
fun LocalDate.toSecondOfEndOfDay(time: Long = 0): Long {
    return this.atTime(LocalTime.MAX).atZone(ZoneId.systemDefault()).toEpochSecond() + time
}

/**
 * Same lookup as the LocalDate form, on the date part of the time.
 */
fun LocalDateTime.showWithWeek(): String {
    val weekList = zhouList.toCharArray()
    return zhou + weekList[this.dayOfWeek.value - 1]
}

/**
 * Top-level form of the seconds-based conversion, under its own JVM name.
 */
@JvmName("timeToLocalDate1000Of") fun timeToLocalDate1000(time: Long): LocalDate = time.timeToLocalDate1000()

/**
 * Compares month and day only, as the extension does.
 */
@JvmName("sameMonthAndDayOf") fun sameMonthAndDay(date: LocalDate, localDate: LocalDate): Boolean = date.sameMonthAndDay(localDate)

/**
 * Delegates with seconds1 = 0, so the seconds are converted as given.
 */
fun timeToLocalDateTime1000(time: Long): LocalDateTime = time.timeToLocalDateTime1000()

/**
 * Exposes the shared formatter through a function under an explicit JVM name.
 */
@JvmName("dfMMDD_HHMMSS_EEEOf")
fun getDfMMDD_HHMMSS_EEE(): DateTimeFormatter = dfMMDD_HHMMSS_EEE

@JvmName("dfYYYYMMDDHHMMSSEEEOf")
fun getDfYYYYMMDDHHMMSSEEE(): DateTimeFormatter = dfYYYYMMDDHHMMSSEEE

// The helpers above in the extension form that some callers use.
@JvmName("timeToLocalDateOf")
fun Long.timeToLocalDate() = timeToLocalDate(this)

/**
 * Receiver is epoch milliseconds, as in timeToLocalDateTime(Long).
 */
@JvmName("timeToLocalDateTimeOf")
fun Long.timeToLocalDateTime() = timeToLocalDateTime(this)

/**
 * Millisecond receiver; same output as timeToStopwatch.
 */
@JvmName("timeToStopwatchOf")
fun Long.timeToStopwatch() = timeToStopwatch(this)

@JvmName("timeToStopwatchHHMMOf")
fun Long.timeToStopwatchHHMM() = timeToStopwatchHHMM(this)

/**
 * Millisecond receiver, read in UTC.
 */
@JvmName("toDateTimeUTCOf")
fun Long.toDateTimeUTC() = toDateTimeUTC(this)

/**
 * The receiver (or else fallbackSeconds) is epoch seconds; dayStartDiff milliseconds are taken off
 * first, so a late day start moves early-morning times to the day before.
 */
fun Long?.toLocalDate(dayStartDiff: Long, fallbackSeconds: Long?): LocalDate =
    timeToLocalDate((this ?: fallbackSeconds ?: System.currentTimeMillis() / 1000) * 1000 - dayStartDiff)
