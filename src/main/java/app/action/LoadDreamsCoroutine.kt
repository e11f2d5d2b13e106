/*
 * Replaces the fragment's dream list with every stored dream, each paired with the menu parsed
 * from its sExt2 field. refreshDreams runs it on the IO dispatcher.
 */
package app.action

import app.habit.ui.HabitReminderUtils
import nian.so.model.NianStore
import nian.so.model.queryAllDream
import nian.so.recent.DreamWithMenu

internal suspend fun loadDreams(fragment: TagGroupFragment) {
	val list = queryAllDream(NianStore.getInstance())
	fragment.dreams.clear()
	if (list.isNotEmpty()) {
		list.forEach {
			val dreamMenu = HabitReminderUtils.parseMenu(it.sExt2)
			fragment.dreams.add(DreamWithMenu(it, dreamMenu))
		}
	}
}
