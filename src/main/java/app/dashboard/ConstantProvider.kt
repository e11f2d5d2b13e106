/*
 * Each instance returns one fixed value for its kind when invoked, and the companion keeps one
 * shared instance for each of the three kinds.
 */
package app.dashboard

import nian.so.R
import nian.so.helper.toPixel
import org.threeten.bp.LocalDate

class ConstantProvider(private val kind: Int) : () -> Any {
    companion object {
        val PIXEL_SIZE = ConstantProvider(0)
        val TODAY = ConstantProvider(1)
        val DEFAULT = ConstantProvider(2)
    }

    /**
     * The value is computed on every call, so TODAY gives the date at call time; any kind other
     * than 0 or 1 returns Unit.
     */
    override fun invoke(): Any = when (kind) {
       0 -> {
            R.dimen.toolbar_size.toPixel()
        }
        1 -> {
            LocalDate.now()
        }
        else -> {
            Unit
        }
    }
}
