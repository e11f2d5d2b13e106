/*
 * Describes one slice of a chart with a count and a whole-number percent; selected is its only
 * mutable field.
 */
package nian.so.reviews

import androidx.annotation.Keep

@Keep
data class ReviewChartSelectedItem(
    val id: Long,
    val count: Int,// 样本数量
    val percent: Int,// 百分比 %
    val color: Int,
    var selected: Boolean,
)
