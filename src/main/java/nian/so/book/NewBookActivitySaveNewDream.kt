/*
 * Creates and stores a new dream tagged as a book, using the activity's title, description,
 * category and image paths. This happens only if no dream already has that title. It returns true
 * only when it inserted.
 */
package nian.so.book

import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.insertDream
import nian.so.model.queryAllDreamCount
import nian.so.model.queryDreamByTitle

// create new dream, only when no dream has the same title
internal fun NewBookActivity.saveNewDreamInBackground(): Boolean {
    var saved = false
    // The count is read before the insert. sortIndex is count plus one, so with 4 existing dreams
    // the new one gets 5 and sorts after them.
    val allMyNianCount = NianStore.getInstance().queryAllDreamCount()
    val newDream = Dream()
    // createTime is stored in epoch seconds, not milliseconds.
    val currentEpochSecond = System.currentTimeMillis() / 1000
    val category = getDreamMenu_2()
    if (NianStore.getInstance().queryDreamByTitle(etTitle.text.toString()) == null) {
        newDream.also {
            it.name = etTitle.text.toString()
            it.desc = etDesc.text.toString()
            it.createTime = currentEpochSecond
            it.sortIndex = (allMyNianCount + 1).toInt()
            // set book category
            it.sExt2 = category
            it.image = dreamImagePath
            it.background = dreamBgPath
            // set tag as book
            it.tags = "book"
        }
        NianStore.getInstance().insertDream(newDream)

        saved = true
    }
    return saved
}
