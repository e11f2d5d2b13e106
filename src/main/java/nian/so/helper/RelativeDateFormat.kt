package nian.so.helper

/**
 * A time in milliseconds told relative to now: 刚刚, minutes, hours, 昨天, days, months or years ago.
 */
object RelativeDateFormat {
    private const val ONE_MINUTE = 60_000L
    private const val ONE_HOUR = 60 * ONE_MINUTE
    private const val ONE_DAY = 24 * ONE_HOUR

    @JvmStatic
    fun format(time: Long): String {
        val delta = System.currentTimeMillis() - time
        return when {
            delta < ONE_MINUTE -> "刚刚"
            delta < ONE_HOUR -> "${delta / ONE_MINUTE}分钟前"
            delta < ONE_DAY -> "${delta / ONE_HOUR}小时前"
            delta < 2 * ONE_DAY -> "昨天"
            delta < 30 * ONE_DAY -> "${delta / ONE_DAY}天前"
            delta < 365 * ONE_DAY -> "${delta / (30 * ONE_DAY)}个月前"
            else -> "${delta / (365 * ONE_DAY)}年前"
        }
    }
}
