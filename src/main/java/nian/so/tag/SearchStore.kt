/*
 * Holds the search state in one object, so every caller sees the same keyword, tag list and dream
 * list with their selected flags. setUp reloads both lists from NianStore, UI code flips flags in
 * place, and the query methods read back the selected names and ids.
 */
package nian.so.tag

import nian.so.model.NianStore
import nian.so.model.queryAllDream
import nian.so.model.queryStepTags
import nian.so.money.DreamSelectShow
import nian.so.money.TagShow
import nian.so.money.getStepTagShow

object SearchStore {
    var keyword: String = ""
    val tags: ArrayList<TagShow> = arrayListOf()
    val dreams: MutableList<DreamSelectShow> = mutableListOf()

    fun setUp(init: Boolean, enterDreamId: Long) {
        initTags()
        initDreams(init, enterDreamId)
    }

    /**
     * Rebuilds the tags from queryStepTags with every tag unselected; entries with duplicate names
     * are kept as separate items.
     */
    private fun initTags() {
        val tagList = queryStepTags(NianStore.getInstance())
        tags.clear()
        if (tagList.isNotEmpty()) {
            tagList.forEach { step ->
                val stepTagShow = getStepTagShow(step.content)
                stepTagShow.selected = false
                tags.add(stepTagShow)
            }
        }
    }

    /**
     * Selects only the tags whose name equals tag and clears all others, so an unknown name leaves
     * none selected.
     */
    fun selectTag(tag: String) {
        tags.forEach { it.selected = it.name == tag }
    }

    private fun initDreams(
        init: Boolean = false,
        enterDreamId: Long
    ) {
        val dreamList = queryAllDream(NianStore.getInstance())
        dreams.clear()
        dreamList.forEach { dream ->
            // Without an initial selection request every dream starts selected
            val selected = if (init && enterDreamId >= 0) {
                enterDreamId > 0 && enterDreamId == dream.id
            } else {
                true
            }
            val dreamSelectShow = DreamSelectShow(dream, selected)
            dreams.add(dreamSelectShow)
        }
    }

    /**
     * Ids come back in the order of the dreams list.
     */
    fun querySelectedDreams(): ArrayList<Long?> {
        return ArrayList(dreams.filter { it.selected }.map { it.dream.id })
    }

    fun querySelectedTags(): ArrayList<String> {
        return ArrayList(tags.filter { it.selected }.map { it.name})
    }

    /**
     * Empties the lists in place, so adapters holding these same list objects also see them empty.
     */
    fun onClear() {
        keyword = ""
        tags.clear()
        dreams.clear()
    }
}
