/*
 * Builds a new dream from the entry screen's fields and writes it to the store with blocking
 * calls, so callers run it off the main thread.
 */
package app.dream.ui3

import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.insertDream
import nian.so.model.queryAllDreamCount
import nian.so.view.NewDreamA

class InsertDreamTask(
    private val title: String,
    private val desc: String,
    private val activity: NewDreamA,
) {
    fun run() {
        val dream = Dream()
        val store = NianStore.getInstance()
        // The count is read before the insert, so with 5 existing dreams the new one gets sort
        // index 6.
        val count = store.queryAllDreamCount()
        dream.name = title
        dream.createTime = System.currentTimeMillis() / 1000L
        dream.desc = desc
        dream.image = activity.image
        // New dreams go to the end of the list
        dream.sortIndex = (count + 1).toInt()
        dream.background = activity.background
        dream.sExt2 = activity.buildMenuJson()
        // A missing extra counts as 0, so the tags stay unset.
        if (activity.intent.getIntExtra("dream_type", 0) == 1) {
            dream.tags = "todo"
        }
        NianStore.getInstance().insertDream(dream)
    }
}
