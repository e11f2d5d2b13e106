package bus

/**
 * The clock page that a running ClockService reports to (only one dream is timed at a time);
 * kind tells which page holds it.
 */
class ClockViewHolder(val kind: Int, val page: Any?)
