/*
 * Mutable wrapper that pairs a step with a grouping date and an isFirst flag.
 */
package nian.so.helper

import androidx.annotation.Keep
import nian.so.model.Step
import org.threeten.bp.LocalDate

@Keep
data class StepTodoWrap(
    var step: Step,
    @field:Keep
    var group: LocalDate,
    var isFirst: Boolean
) {

}
