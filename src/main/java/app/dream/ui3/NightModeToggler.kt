/*
 * Saves the current day/night state into the shared BooleanRef, flips the stored user night-mode
 * setting, and returns that setting read back after the flip.
 */
package app.dream.ui3

import android.content.Context
import kotlin.jvm.internal.Ref
import nian.so.helper.getDayNight
import nian.so.helper.getUserNightMode
import nian.so.helper.setUserNightMode

internal class NightModeToggler(
    private val dayNightResult: Ref.BooleanRef,
    private val context: Context
) {
    public suspend fun toggle(): Boolean {
        // This is read before the flip, so the ref holds the state from before the toggle.
        this.dayNightResult.element = getDayNight(this.context)
        setUserNightMode(this.context, !getUserNightMode(this.context))
        return getUserNightMode(this.context)
    }
}
