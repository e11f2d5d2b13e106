package nian.so.habit

import org.threeten.bp.LocalDateTime

/**
 * One check-in record of a habit as the check-in list shows it. fakeTime orders and groups the
 * records by day; time is the moment shown; oldCheck marks a makeup check-in. index, isFirst and
 * count are set after sorting: the record's number, whether it opens its day, and that day's count.
 */
class HabitInfo(
    val fakeTime: LocalDateTime,
    val time: LocalDateTime,
    val info: String,
    val oldCheck: Boolean,
    var index: Int,
    val stepId: Long,
    var count: Int,
    var isFirst: Boolean,
    val useNFC: Boolean,
    var images: ArrayList<String> = arrayListOf(),
    var tags: ArrayList<String> = arrayListOf()
)
