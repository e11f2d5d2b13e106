/*
 * Acts as an `(Int) -> Unit` callback that tints a tab's icon with the given color. Both `mode`
 * branches do the same thing, and a tab without an icon is left alone.
 */
package app.habit.ui

import com.google.android.material.tabs.TabLayout
import nian.so.helper.applyColorFilter

class DrawableTintLambda(
    private val target: TabLayout.Tab,
    private val mode: Int,
) : Function1<Int, Unit> {

    override operator fun invoke(color: Int) {
        when (mode) {
            0 -> {
                target.icon?.applyColorFilter(color)
            }
            else -> {
                target.icon?.applyColorFilter(color)
            }
        }
    }

}
