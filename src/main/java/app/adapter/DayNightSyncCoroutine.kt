/*
 * Reads the system day/night state and the user's night-mode choice, then hands both to
 * fixDayNightMode with a callback that recreates the activity.
 */
package app.adapter

import nian.so.calendar.CalendarActivity
import nian.so.helper.fixDayNightMode
import nian.so.helper.getDayNight
import nian.so.helper.getUserNightMode

suspend fun dayNightSyncCoroutine(activity: CalendarActivity) {
    val dayNight = getDayNight(activity)
    val userDayNight = getUserNightMode(activity)
    activity.fixDayNightMode(userDayNight, dayNight) {
        activity.recreate()
    }
}
