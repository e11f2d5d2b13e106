/*
 * With mode 0, chooses every step that carries the tag and leaves other choices as they are; any
 * other mode clears every choice. Relies on each item's index matching its position.
 */
package app.dream.ui2

fun StepTagFragment.updateTagItemsCoroutine(mode: Int, tag: String) {
    for (i in changeItems) {
        if (mode == 0) {
            if (i.tags != null && i.tags!!.isEmpty()) {
                continue
            }

            for (tagTmp in i.tags!!) {
                if (tagTmp == tag) {
                    changeItems[i.index] = i.copy(choose = true)
                    break
                }
            }
        } else {
            changeItems[i.index] = i.copy(choose = false)
        }
    }
}
