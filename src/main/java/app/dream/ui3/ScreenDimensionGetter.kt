/*
 * Zero-argument function that gives the screen height in pixels for axis 0 and the width for any
 * other axis, read at each call; requireContext throws if the fragment is detached.
 */
package app.dream.ui3

import android.util.DisplayMetrics
import kotlin.jvm.internal.Lambda

internal class ScreenDimensionGetter(
    private val fragment: BaseStepFragment,
    private val axis: Int
) : Lambda<Int>(0), () -> Int {

    override fun invoke(): Int {
        val displayMetrics : DisplayMetrics = fragment.requireContext().resources.displayMetrics
        return when (axis) {
            0 -> displayMetrics.heightPixels
            else -> displayMetrics.widthPixels
        }
    }
}
