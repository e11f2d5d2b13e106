/*
 * Pairs a column index with the countdown items shown in that column.
 */
package app.countdown.ui

import nian.so.date.CountDownItemShow

data class CountDownDayEvent(
    val columnIndex: Int,
    val data: List<CountDownItemShow>,
)
