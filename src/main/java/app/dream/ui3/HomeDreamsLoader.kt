/*
 * Rebuilds the home screen list from the store. Dreams are grouped under each configured tag by
 * parsing each dream's menu data, and the dreams left over are appended one entry each. The
 * fragment's items are then replaced in one clear-and-add step. It also sets fragment.user as a
 * side effect. RefreshHomeTask calls it on the IO dispatcher.
 */
package app.dream.ui3

import app.habit.ui.HabitReminderUtils.parseMenu
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryAllDreamOfHome
import nian.so.model.queryGlobalConfig
import nian.so.model.queryUser
import nian.so.recent.DreamWithMenu
import nian.so.view.HomeDreamShow

internal class HomeDreamsLoader(
    private val fragment: DreamListFragment2,
) {
    fun load(): Boolean {
        val dreams = NianStore.getInstance().queryAllDreamOfHome(true)
        val items = ArrayList<HomeDreamShow>()
        // Keyed by id in query order; if two dreams share an id, the later one wins.
        val dreamMap = LinkedHashMap<Long, Dream>()
        // Ids of dreams placed under any named tag. A dream carrying two tags shows in both groups
        // and is recorded twice here.
        val dreamInTag = ArrayList<Long>()
        if (dreams.isNotEmpty()) {
            dreams.forEach {
                dreamMap[it.id] = it
            }
        }
        val config = NianStore.getInstance().queryGlobalConfig()
        fragment.user = NianStore.getInstance().queryUser()
        val tags = config.dreamTags
        if (tags.isNotEmpty()) {
            for (tag in tags) {
                if (tag.name.isEmpty()) {
                    // A tag with an empty name still gets its own entry, of type 1 and with no
                    // dreams.
                    items.add(HomeDreamShow(1, arrayListOf(), tag))
                } else {
                    val dreamsInTag = arrayListOf<Dream>()
                    // The menu data of every dream is parsed again for each named tag: 3 tags and
                    // 10 dreams mean 30 parses.
                    val dreamWithConfigs = dreams.map { dream -> DreamWithMenu(dream, parseMenu(dream.sExt2)) }
                    val withTag = dreamWithConfigs.filter { it.menu.tags.contains(tag.name) }
                    withTag.map { it.dream.id }.forEach { dreamId ->
                        dreamMap[dreamId]?.let {
                            dreamInTag.add(dreamId)
                            dreamsInTag.add(it)
                        }
                    }
                    if (dreamsInTag.size != 0) {
                        // Tags with no dreams are dropped. Groups of 1 to 4 dreams get type 2 and
                        // larger groups get type 1, so 4 dreams give type 2 and 5 give type 1.
                        if (dreamsInTag.size <= 4) {
                            items.add(HomeDreamShow(2, dreamsInTag, tag))
                        } else {
                            items.add(HomeDreamShow(1, dreamsInTag, tag))
                        }
                    }
                }
            }
        }
        // Dreams not grouped under any tag are shown one per entry
        val rest = dreams.filterNot { dreamInTag.contains(it.id) }
        if (rest.isNotEmpty()) {
            rest.forEach {
                // Ungrouped entries carry the fragment's current dreamTag, not a tag from the
                // config.
                items.add(HomeDreamShow(0, arrayListOf(it), fragment.dreamTag))
            }
        }
        // Returns what addAll reports, which is false when nothing was added.
        return fragment.items.run {
            clear()
            addAll(items)
        }
    }
}
