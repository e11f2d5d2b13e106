/*
 * Appends DreamShow entries to the owner fragment's items list. The fragment's dreamsType picks
 * the dream query, a header entry can go first, and each dream whose id equals selectedId is
 * marked. Existing items are kept, and new entries follow them.
 */
package app.dream.ui3

import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryAllDream
import nian.so.model.queryAllDreamByType
import nian.so.model.queryAllDreamOfHome
import nian.so.model.queryAllNormalDream
import nian.so.model.queryGlobalConfig
import nian.so.view.DreamShow

class DreamListLoader(
    private val owner: DreamListFragment,
    private val selectedId: Long?
) {
    fun load() {
        // The fragment's list mode decides which dreams are offered
        val show = when (owner.dreamsType) {
            1, 4 -> {
                // Types 1 and 4 limit normal dreams to the configured step scope, while 7 to 12
                // use the unscoped query.
                val globalConfig = NianStore.getInstance().queryGlobalConfig()
                NianStore.getInstance().queryAllNormalDream(globalConfig.stepDreamScope)
            }
            2 -> NianStore.getInstance().queryAllDream()
            3 -> NianStore.getInstance().queryAllDream()
            5 -> NianStore.getInstance().queryAllDreamByType("money")
            6 -> {
                val globalConfig = NianStore.getInstance().queryGlobalConfig()
                val list = NianStore.getInstance().queryAllDreamOfHome()
                val output: MutableList<Dream> = ArrayList()
                for (dream in list) {
                    val tags = dream.tags
                    // A dream with no tags, or with a tag other than the four listed, always
                    // stays. Each listed tag is shown only when its home-recent flag is set. For
                    // example, a dream tagged "habit" is dropped when homeRecentShowHabit is
                    // false.
                    val isShow: Boolean = if (tags != null) {
                        when (tags) {
                            "todo" -> globalConfig.homeRecentShowTodo
                            "habit" -> globalConfig.homeRecentShowHabit
                            "money" -> globalConfig.homeRecentShowMoney
                            "clock" -> globalConfig.homeRecentShowClock
                            else -> true
                        }
                    } else {
                        true
                    }
                    if (isShow) {
                        output.add(dream)
                    }
                }
                output
            }
            7, 8, 9, 10, 11, 12 -> NianStore.getInstance().queryAllNormalDream()
            else -> NianStore.getInstance().queryAllDreamOfHome()
        }

        // The header carries id -1 and is never marked selected.
        if (owner.needHead) {
            val dream = Dream().apply {
                name = owner.headName
                id = -1L
            }
            owner.items.add(DreamShow(dream, false))
        }

        for (show2 in show) {
            // A null selectedId matches nothing, so no dream is selected.
            val isSelected = show2.id == selectedId
            owner.items.add(DreamShow(show2, isSelected))
        }
    }
}
