/*
 * Appends one DreamWithMenu per id to the fragment's dreamMenus, in id order. Each dream is paired
 * with the menu parsed from its sExt2, and ids with no stored dream are skipped.
 */
package app.action

import app.habit.ui.HabitReminderUtils
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import nian.so.recent.DreamWithMenu

class DreamMenuLoader(val ids: ArrayList<Long>, val fragment: DreamListFragment) {
    fun load() {
        for (id in ids) {
            val store = NianStore.getInstance()
            val dream = store.queryDreamById(id)
            if (dream == null) continue
            val menu = HabitReminderUtils.parseMenu(dream.sExt2)
            fragment.dreamMenus.add(DreamWithMenu(dream, menu))
        }
    }
}
