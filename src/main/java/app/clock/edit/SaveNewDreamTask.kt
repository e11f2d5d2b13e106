/*
 * Inserts a new dream built from the activity's inputs and returns true. If a dream with the same
 * title already exists, it returns false and writes nothing. Its store calls block, and
 * CreateDreamTask calls it on the IO dispatcher.
 */
package app.clock.edit

import nian.so.clock.NewClockActivity
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.insertDream
import nian.so.model.queryAllDreamCount
import nian.so.model.queryDreamByTitle

class SaveNewDreamTask(private val activity: NewClockActivity) {
    internal fun invoke(): Boolean {
        val count = NianStore.getInstance().queryAllDreamCount()
        val newDream = Dream()
        // createTime is stored in whole seconds since the epoch.
        val curTime = System.currentTimeMillis() / 1000
        return activity.run {
            val resultMenu = buildMenuString()
            if (NianStore.getInstance().queryDreamByTitle(titleInput().text.toString()) == null) {
                newDream.name = titleInput().text.toString()
                newDream.desc = descInput.value.text.toString()
                newDream.createTime = curTime
                // For example, 4 existing dreams give the new one sortIndex 5.
                newDream.sortIndex = count.plus(1).toInt()
                newDream.sExt2 = resultMenu
                newDream.image = activity.imagePath
                newDream.background = activity.backgroundPath
                newDream.tags = "clock"
                NianStore.getInstance().insertDream(newDream)
                true
            } else {
                false
            }
        }
    }
}
