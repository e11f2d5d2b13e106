/*
 * Reads the current day/night state and the user's night-mode setting, then passes both to
 * fixDayNightMode, whose callback recreates the activity.
 */
package app.dream.ui3

import nian.so.helper.fixDayNightMode
import nian.so.helper.getDayNight
import nian.so.helper.getUserNightMode

class DayNightFixCoroutine(private val activity: BaseNianActivity) {
    suspend fun run() {
        val dayNight = getDayNight(activity)
        val userNightMode = getUserNightMode(activity)
        activity.fixDayNightMode(userNightMode, dayNight) {
            activity.recreate()
        }
    }
}
