/*
 * Copies the activity's title, description, category and image paths onto the dream being edited
 * and stores it. It returns whether it saved.
 */
package nian.so.book

import nian.so.model.NianStore
import nian.so.model.queryDreamByTitle
import nian.so.model.updateDream

// update existing dream, unless another dream already has the title
internal fun NewBookActivity.saveOldDreamInBackground(): Boolean {
    val category = getDreamMenu_2()
    var saved = false
    val sameTitleDream = NianStore.getInstance().queryDreamByTitle(etTitle.text.toString())
    // A title match with the same id is this dream itself, so keeping its own title still saves.
    // oldDream must be non-null here.
    if (sameTitleDream == null || sameTitleDream.id == oldDream!!.id) {
        saved = true
        oldDream?.apply {
            name = etTitle.text.toString()
            desc = etDesc.text.toString()
            sExt2 = category
            image = dreamImagePath
            background = dreamBgPath
            NianStore.getInstance().updateDream(this)
        }
    }
    return saved
}
