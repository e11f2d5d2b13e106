/*
 * Holds process-wide search state in companion fields: the preselected tag, the shared tag list,
 * the shared dream list and the query text. loadTags refills the tag list from money tags or step
 * tags depending on dreamTag. It then refills the dream list, deriving each dream's starting
 * selected flag from dreamId. The tagSelects, tagShows and dreamSelects accessors return the same
 * list objects as tags and dreams. So every adapter or listener that holds one of them reads and
 * changes one shared state.
 */
package app.tag

import nian.so.model.NianStore
import nian.so.model.queryAllDream
import nian.so.model.queryMoneyTags
import nian.so.model.queryStepTags
import nian.so.money.DreamSelectShow
import nian.so.money.TagShow
import nian.so.money.getMoneyTag
import nian.so.money.getStepTagShow

abstract class SearchHelper {

    companion object {
        @JvmField
        var preselectedTag: String? = ""

        @JvmField
        val tags = arrayListOf<TagShow>()

        @JvmField
        val dreams = arrayListOf<DreamSelectShow>()

        @JvmField
        var searchText: String = ""

        // The search pages read the query that the search input stores in searchText as keyword.
        @JvmStatic
        var keyword: String
            get() = searchText
            set(value) {
                searchText = value
            }

        const val TAG = "SearchHelper"

        // The step search reads the same shared lists under these names.
        @JvmStatic
        val tagSelects: ArrayList<TagShow>
            get() = tags

        @JvmStatic
        val tagShows: ArrayList<TagShow>
            get() = tags

        @JvmStatic
        val dreamSelects: ArrayList<DreamSelectShow>
            get() = dreams

        /**
         * Passes keyword on as the preselected tag; searchText is left as it was.
         */
        @JvmStatic
        fun search(dreamId: Long, dreamTag: String, keyword: String?) = loadTags(dreamId, dreamTag, keyword)

        @JvmStatic
        fun loadTags(
            dreamId: Long,
            dreamTag: String,
            preselected: String?
        ) {
            // A null argument is stored as null, replacing the initial empty string.
            preselectedTag = preselected
            // Cleared in place rather than replaced, so adapters and the alias accessors that hold
            // this list see the new contents.
            tags.clear()

            // Only the exact string "money" loads money tags; any other dreamTag, including an
            // empty one, loads step tags.
            if (dreamTag == "money") {
                // The tag's position in the query result is passed as the second TagShow argument,
                // so the first money tag gets 0, the next 1, and so on.
                NianStore.getInstance().queryMoneyTags().forEachIndexed { index, tag ->
                    tags += tag.getMoneyTag().let { t ->
                        TagShow(t.value, index, false)
                    }
                }
            } else {
                NianStore.getInstance().queryStepTags().forEach { tag ->
                    tags += tag.content.getStepTagShow().apply {
                        // Each step tag starts unselected, whatever getStepTagShow set.
                        selected = false
                    }
                }
            }
            // Rebuilt on every call, so selections made earlier are lost.
            dreams.clear()
            // A negative id selects every dream, a positive one only that dream
            NianStore.getInstance().queryAllDream().forEach { dream ->
                val defaultSelected = when {
                    // An id of 0 matches neither branch, so no dream starts selected. For id 7,
                    // only the dream whose id is 7 starts selected.
                    dreamId < 0 -> true
                    dreamId > 0 -> dream.id == dreamId
                    else -> false
                }
                dreams += DreamSelectShow(dream, defaultSelected)
            }
        }
    }
}
