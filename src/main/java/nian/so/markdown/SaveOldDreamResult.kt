/*
 * Writes the form's title, description, menu and images back into the dream being edited, refusing
 * when a different dream already holds that title.
 */
package nian.so.markdown

import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryDreamByTitle
import nian.so.model.updateDream

suspend fun MarkdownDreamActivity.saveOldDreamResult(): Boolean {
    // 1。更新基本信息
    val newMenu = this.getDreamMenu_2()
    val dream = NianStore.getInstance().queryDreamByTitle(etTitle.text.toString())
    // A title match is accepted only when it is the edited dream itself; finding no match also
    // passes.
    val notExistSameName = dream?.let {
        it.id == oldDream!!.id
    } ?: true
    if (!notExistSameName) {
        return false
    }

    oldDream?.run {
        name = etTitle.text.toString()
        desc = etDesc.text.toString()
        sExt2 = newMenu
        image = dreamImagePath
        background = dreamBgPath
        NianStore.getInstance().updateDream(this)
    }
    return true
}
