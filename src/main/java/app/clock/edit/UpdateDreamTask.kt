/*
 * Writes the activity's current inputs back to its loaded dream and returns whether the title
 * check passed. The store calls block, so the caller decides which thread runs them.
 */
package app.clock.edit

import nian.so.clock.NewClockActivity
import nian.so.model.NianStore
import nian.so.model.queryDreamByTitle
import nian.so.model.updateDream

class UpdateDreamTask(private val activity: NewClockActivity) {
    internal fun invoke(): Boolean {
        var shouldUpdate = true
        activity.run {
            val resultMenu = buildMenuString()
            val queryDreamByTitle = NianStore.getInstance().queryDreamByTitle(titleInput().text.toString())
            // A title match blocks the update only when it belongs to a different dream, so
            // keeping a dream's own title still passes.
            if (queryDreamByTitle != null && queryDreamByTitle.id != dream?.id) {
                shouldUpdate = false
            }
            if (shouldUpdate) {
                // The name, description, menu string and both image paths are all overwritten in a
                // single updateDream call.
                dream?.also {
                    it.name = titleInput().text.toString()
                    it.desc = descInput.value.text.toString()
                    it.sExt2 = resultMenu
                    it.image = imagePath
                    it.background = backgroundPath
                    NianStore.getInstance().updateDream(it)
                }
            }
        }
        // Also true when `dream` is null, no dream has the typed title, and nothing was written.
        return shouldUpdate
    }
}
