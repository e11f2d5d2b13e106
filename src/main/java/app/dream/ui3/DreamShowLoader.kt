/*
 * Fills the host's items with one DreamShow per dream. Type 12 lists normal dreams and any other
 * type lists home dreams.
 */
package app.dream.ui3

import nian.so.model.NianStore
import nian.so.model.queryAllDreamOfHome
import nian.so.model.queryAllNormalDream
import nian.so.view.DreamShow

class DreamShowLoader(
    private val host: DreamsListFragment,
    private val dreamIds: LongArray
) {
    operator fun invoke() {
        val list = if (host.dreamsType == 12)
            NianStore.getInstance().queryAllNormalDream()
        else NianStore.getInstance().queryAllDreamOfHome()

        for (item in list) {
            // A dream is checked when its id appears anywhere in dreamIds; duplicates in the array
            // change nothing.
            val checked = dreamIds.any { it == item.id }

            host.items.add(DreamShow(item, checked))
        }
    }
}
