package nian.so.tools

import d.a
import org.threeten.bp.YearMonth

/**
 * Equality compares both name and ym.
 */
@a
data class DreamStepTagUse(val name: String, @field:a val ym: YearMonth)
