/*
 * Rebuilds the fragment's tag lists from storage. On the IO dispatcher it turns every stored tag
 * step into a TagShow, marking it selected when its name is in selectedNames, and for a dream it
 * counts the tags used by that dream's steps. The results are built in local lists first.
 * Afterwards they replace allTags and, when rebuilt, scopeTags. The input is then cleared, and
 * both adapters and the scope visibility are refreshed.
 */
package app.tag

import nian.so.helper.AppHelpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig
import nian.so.model.queryStepByDreamId
import nian.so.model.queryStepTags
import nian.so.money.getStepTagShow

suspend fun TagFragment.refreshTags() {
    val newTagShows = java.util.ArrayList<nian.so.money.TagShow>()
    var newScopeTags: java.util.ArrayList<nian.so.money.TagShow>? = null
    withContext(Dispatchers.IO) {
        val newTags = NianStore.getInstance().queryStepTags()
        // hideControls is set from the global tagRecent config before it gates the dream block
        // below.
        hideControls = NianStore.getInstance().queryGlobalConfig().tagRecent

        if (!newTags.isEmpty()) {
            for (step in newTags) {
                val tagShow = step.content.getStepTagShow()
                tagShow.selected = selectedNames.contains(tagShow.name)
                newTagShows.add(tagShow)
            }
        }

        // Dream tag counts are rebuilt only for a positive dream id with tagRecent off; otherwise
        // scopeTags keeps its previous contents.
        if (getDreamId() > 0 && !hideControls) {
            val steps = NianStore.getInstance().queryStepByDreamId(getDreamId())
            val tagUses = if (steps != null && !steps.isEmpty()) {
                AppHelpers.countStepTags(steps)
            } else {
                emptyList()
            }
            val scopeList = java.util.ArrayList<nian.so.money.TagShow>()
            newScopeTags = scopeList
            if (!tagUses.isEmpty()) {
                // Only keep the dream's tags that also exist in the tag list
                val filtered = java.util.ArrayList<app.dream.ui2.TagUse>()
                // A use is kept only if some loaded tag has the same name, and the order of
                // tagUses is kept.
                for (use in tagUses) {
                    if (newTagShows.isEmpty()) continue
                    for (tagShow in newTagShows) {
                        if (tagShow.name == use.tag) {
                            filtered.add(use)
                            break
                        }
                    }
                }
                // Scope ids are positions in the filtered list, so keeping uses a and c out of a,
                // b, c gives them ids 0 and 1.
                var count = 0
                for (use in filtered) {
                    val i = count + 1
                    val selected = selectedNames.contains(use.tag)
                    scopeList.add(nian.so.money.TagShow(use.tag, count, selected))
                    count = i
                }
            }
        }
    }

    newScopeTags?.let {
        scopeTags.clear()
        scopeTags.addAll(it)
    }

    // The lists are only swapped after withContext returns, so the adapters' backing lists stay
    // unchanged while the IO work runs.
    allTags.clear()
    allTags.addAll(newTagShows)

    tagName.setText("")
    recyclerView.adapter?.notifyDataSetChanged()
    getScopeRecyclerView().adapter?.notifyDataSetChanged()
    updateScopeVisibility()
}
