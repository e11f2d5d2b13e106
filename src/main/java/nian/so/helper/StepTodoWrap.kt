package nian.so.helper

import marker.Preserved
import nian.so.model.Step
import org.threeten.bp.LocalDate

/**
 * Wraps a step with the date it is grouped under.
 */
@Preserved
data class StepTodoWrap(
    var step: Step,
    @field:Preserved
    var group: LocalDate,
    var isFirst: Boolean
) {

}
