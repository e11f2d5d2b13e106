/*
 * Creates and stores a new dream from the activity's title, menu, icon and background, but only
 * when no stored dream already has that title; the result tells whether the insert happened.
 */
package nian.so.markdown

import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.insertDream
import nian.so.model.queryAllDreamCount
import nian.so.model.queryDreamByTitle

suspend fun MarkdownDreamActivity.saveNewDreamResult(): Boolean {
    var success = false
    val dreamCount = NianStore.getInstance().queryAllDreamCount()
    val dream = Dream()
    // Creation time is stored in seconds, not milliseconds.
    val currentTime = System.currentTimeMillis() / 1000
    val newMenu = this.getDreamMenu_2()
    if (NianStore.getInstance().queryDreamByTitle(etTitle.text.toString()) == null) {
        dream.name = etTitle.text.toString()
        dream.createTime = currentTime
        // Places the new dream after all existing ones, e.g. 5 stored dreams give it sortIndex 6.
        dream.sortIndex = (dreamCount + 1).toInt()
        dream.sExt2 = newMenu
        dream.image = dreamImagePath
        dream.background = dreamBgPath
        dream.tags = "markdown"
        NianStore.getInstance().insertDream(dream)
        success = true
    }
    return success
}
