/*
 * Gives every day in the activity's dayMap the same color.
 */
package nian.so.view

fun CardYearActivity.applyColorToDays(color: Int) {
    dayMap.values.forEach {
        it.color = color
    }
}
