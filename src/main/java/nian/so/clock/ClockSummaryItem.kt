/*
 * Pairs a dream with a start date, a tag that defaults to empty, and a time; toString prints the
 * dream's id and name rather than the whole dream.
 */
package nian.so.clock

import androidx.annotation.Keep
import nian.so.model.Dream
import org.threeten.bp.LocalDate

@Keep
data class ClockSummaryItem(
    val dream: Dream,
    @Keep
    val start: LocalDate,
    val tag: String = "",
    val time: Long
) {
    override fun toString(): String {
        return "dream(${dream.id},${dream.name} start=$start, tag=$tag, time=$time"
    }
}
