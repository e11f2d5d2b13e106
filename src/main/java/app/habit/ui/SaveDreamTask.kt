package app.habit.ui

import nian.so.habit.NewHabitActivity
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.queryDreamByTitle
import nian.so.model.updateDream

class SaveDreamTask(
    private val activity: NewHabitActivity,
) {
    /**
     * Returns false and writes nothing when another dream already uses the title.
     */
    suspend fun run(): Boolean {
        val menu = NewHabitActivity.buildDreamMenu(activity)
        // The menu is stored as JSON in sExt2, which BelmeTraLoader reads back through
        // parseMenu.
        val exportJson = GsonHelper.instance.toJson(menu)
        val titleText = activity.titleInput.text.toString()
        val queried = NianStore.getInstance().queryDreamByTitle(titleText)
        // A title is free when no dream uses it or the edited dream already owns it
        val ok = if (queried != null) queried.id == activity.dream?.id else true

        if (ok) {
            // With no dream set, nothing is written even when ok is true.
            activity.dream?.apply {
                name = activity.titleInput.text.toString()
                desc = activity.contentInput.text.toString()
                sExt2 = exportJson
                image = activity.image
                background = activity.background
            }?.also {
                NianStore.getInstance().updateDream(it)
            }
        }

        return ok
    }
}
