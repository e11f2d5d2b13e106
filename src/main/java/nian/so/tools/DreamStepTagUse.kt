/*
 * Pairs a tag name with a YearMonth, and @field:Keep also keeps the ym field.
 */
package nian.so.tools

import androidx.annotation.Keep
import org.threeten.bp.YearMonth

@Keep
data class DreamStepTagUse(val name: String, @field:Keep val ym: YearMonth)
