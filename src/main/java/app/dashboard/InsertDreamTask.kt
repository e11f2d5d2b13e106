/*
 * Builds a new Dream from the activity's title, menu JSON, image path, subtitle and entry mode and
 * stores it, returning false instead when a dream with that title already exists.
 */
package app.dashboard

import nian.so.introspect.NewIntrospectDreamActivity
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.insertDream
import nian.so.model.queryAllDreamCount
import nian.so.model.queryDreamByTitle

class InsertDreamTask(
    private val activity: NewIntrospectDreamActivity
) {

    suspend operator fun invoke(): Boolean {
        val dreamCount = NianStore.getInstance().queryAllDreamCount()
        val dream = Dream()
        val timestamp = System.currentTimeMillis() / 1000
        val jsonString = activity.buildMenuJson()
        val name = activity.titleEdit.text.toString()
        val tmp = NianStore.getInstance().queryDreamByTitle(name)
        // A non-null match means the title is taken, so nothing is written and the caller falls
        // back to showing the activity's message.
        if (tmp == null) {
            dream.name = activity.titleEdit.text.toString()
            dream.createTime = timestamp
            // New dreams go after all existing ones: with 4 dreams stored, sortIndex becomes 5.
            dream.sortIndex = (dreamCount + 1L).toInt()
            dream.sExt2 = jsonString
            dream.image = activity.imagePath
            dream.background = activity.subtitle
            dream.tags = activity.entryMode

            NianStore.getInstance().insertDream(dream)
            return true
        }
        return false
    }
}
