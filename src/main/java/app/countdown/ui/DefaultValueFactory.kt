/*
 * Produces default values on demand as a () -> Any function: kind selects a float pixel size from
 * dpOf3, a new Paint, WeekFields for the default locale, or today's date.
 */
package app.countdown.ui

import android.graphics.Paint
import nian.so.R
import nian.so.helper.toPixelF
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.WeekFields
import java.util.Locale

class DefaultValueFactory(seed: Int, private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> R.dimen.dpOf3.toPixelF()
            1 -> Paint()
            2 -> WeekFields.of(Locale.getDefault())
            else -> LocalDate.now()
        }
    }

    /**
     * Shared instances still compute on every invoke, so today follows the call time and
     * paintFactory returns a fresh Paint each time.
     */
    companion object {
        @JvmField
        val pixelSize = DefaultValueFactory(0, 0)
        @JvmField
        val paintFactory = DefaultValueFactory(0, 1)
        @JvmField
        val weekFields = DefaultValueFactory(0, 2)
        @JvmField
        val today = DefaultValueFactory(0, 3)
    }
}
