package nian.so.introspect

import d.a_2
import nian.so.model.Step
import org.threeten.bp.LocalDate

@a_2
data class IntrospectItem (
    val id: Long,
    val type: Int,
    val step: Step,
    @field:a_2 val date: LocalDate,
    val isEmoji: Boolean = false,
    val showDivide: Long = 0,
    // The text as listed: the step itself is one cached instance that an edit changes in place.
    val content: String? = step.content
)
