/*
 * Counts every whitespace-separated tag in each show's i.t value under the "pid" parent, then
 * refills the fragment's items with one TagUseShow per distinct tag. Tags named in the
 * space-separated "selected" argument are marked selected.
 */
package app.carton.ui

import nian.so.carton.TagUseShow

suspend fun CartonListFragment.buildTagUses() {
    val parentId = arguments?.getLong("pid") ?: -1L
    val shows = viewModel.queryShowsByParentId(parentId)

    val tagMap = mutableMapOf<String, Int>()

    val tagNames = arguments?.getString("selected") ?: ""
    val nameList = tagNames.split(" ")

    shows.forEach { item ->
        val tagSet =
            item.i.t.split("\\s+".toRegex()).map { it.trim() }.filter { it.isNotEmpty() }

        // Repeats within one show are counted each time, so "a a b" gives a=2 and b=1.
        tagSet.forEach { tag ->
            val count = tagMap.getOrDefault(tag, 0)
            tagMap[tag] = count + 1
        }
    }

    val tagUses = tagMap.map { (name, count) ->
        TagUseShow(name = name, count = count)
    }

    items.clear()
    tagUses.forEachIndexed { index, tagUseShow ->
        items.add(
            tagUseShow.copy(
                id = index.toLong(),
                selected = nameList.contains(tagUseShow.name)
            )
        )
    }
}
