/*
 * Recolors the year card: applyColorToDays runs on the IO dispatcher, then on the calling context
 * the year label takes the color and each colorList entry is notified.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.view.CardYearActivity
import nian.so.view.applyColorToDays

class ColorUpdateTask(private val activity: CardYearActivity, private val color: Int) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            activity.applyColorToDays(color)
        }
        activity.yearLabel?.setTextColor(color)
        activity.colorList.forEach { it.notifyDataSetChanged() }
    }
} // ColorUpdateTask
