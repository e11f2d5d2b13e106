/*
 * Fills `clockValues` via `loadClockInfo` and reads its first five entries. It then paints color
 * boxes 1 to 5 on the main dispatcher, where views may change.
 */
package app.mood

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadColorsJob(fragment : ColorSettingsFragment) {
    loadClockInfo()

    val color0 = clockValues[0]
    val color1 = clockValues[1]
    val color2 = clockValues[2]
    val color3 = clockValues[3]
    val color4 = clockValues[4]
    withContext(Dispatchers.Main) {
        fragment.getColorBox1().setCircle(color0)
        fragment.getColorBox2().setCircle(color1)
        fragment.getColorBox3().setCircle(color2)
        fragment.getColorBox4().setCircle(color3)
        fragment.getColorBox5().setCircle(color4)
    }
}
