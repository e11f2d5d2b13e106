package nian.so.introspect

import androidx.annotation.Keep
import nian.so.model.Step
import org.threeten.bp.LocalDate

@Keep
data class IntrospectItem (
    val id: Long,
    val type: Int,
    val step: Step,
    @field:Keep val date: LocalDate,
    val isEmoji: Boolean = false,
    val showDivide: Long = 0,
    // The text as listed: the step itself is one cached instance that an edit changes in place.
    val content: String? = step.content
)
