/*
 * Loads the fragment's dream from NianStore and reports whether it still exists. On success it
 * also parses the dream's menu settings and loads the step clocks.
 */
package app.clock.edit

import app.habit.ui.HabitReminderUtils
import nian.so.model.NianStore
import nian.so.model.queryDreamById

internal class LoadDreamCoroutine(private val fragment: BelmeTraFragment) {

    suspend fun run(): Boolean {
        val nianStore: NianStore = NianStore.getInstance()
        val dream = nianStore.queryDreamById(fragment.dreamId)
        // Assigned even when null, so a deleted dream also clears the one loaded earlier.
        fragment.dream = dream
        if (dream == null) {
            return false
        }
        try {
            val menu = HabitReminderUtils.parseMenu(dream.getSExt2())
            fragment.dreamMenu = menu
        } catch (e: Exception) {
            e.printStackTrace()
        }
        fragment.loadStepClocks()
        return true
    }
}
