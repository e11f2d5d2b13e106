/*
 * Writes six evenly spaced value labels onto the chart fragment's text views, from max at the top
 * down to min, using the fragment's percent format.
 */
package app.habit.ui

import kotlin.jvm.internal.Ref

class AxisLabelsUpdate(
    private val chart: DreamHabitFragment,
    private val max: Ref.FloatRef,
    private val min: Ref.FloatRef,
    private val step: Float
) {
    
    fun update() {
        // Update Axis Labels
        
        val format = chart.percentFormat
        chart.iconLazy.value.text = format.format(max.element)
        chart.errorLazy.value.text = format.format(min.element)
        
        // The middle labels step down from max, e.g. max 10, min 0, step 2 gives 8, 6, 4, 2.
        chart.imageLazy.value.text = format.format(max.element - 1 * step)
        chart.dividerLazy.value.text = format.format(max.element - 2 * step)
        chart.badgeLazy.value.text = format.format(max.element - 3 * step)
        chart.hintLazy.value.text = format.format(max.element - 4 * step)
    }
}
