/*
 * Rebuilds the tag list of a colour-pick fragment. Tags are read from the store on the IO
 * dispatcher into local collections, then copied into the fragment's tagList and tagIds, and its
 * list is redrawn. The tagKey "tagColorMoney" selects money tags; any other key selects step tags.
 * The second constructor argument is not used.
 */
package app.colorpick

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.queryMoneyTags
import nian.so.model.queryStepTags
import nian.so.money.MoneyTag
import nian.so.money.TagShow
import nian.so.money.getStepTagShow

/** Reloads the tags of [ColorPickFragment.tagKey] into tagList and their step ids into tagIds. */
class TagListRefresher(
    private val fragment: ColorPickFragment,
    @Suppress("UNUSED_PARAMETER") unused: Any?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val loaded = ArrayList<TagShow>()
        val ids = LinkedHashMap<String, Long>()
        withContext(Dispatchers.IO) {
            val store = NianStore.getInstance()
            if (fragment.tagKey == "tagColorMoney") {
                store.queryMoneyTags().forEachIndexed { index, step ->
                    val tag = GsonHelper.instance.fromJson(step.content, MoneyTag::class.java)
                    loaded.add(TagShow(tag.value, index, false, tag.color))
                    // Keyed by tag name, so two tags with one name keep only the later step id,
                    // while loaded keeps both.
                    ids[tag.value] = step.id
                }
            } else {
                store.queryStepTags().forEach { step ->
                    val tag = getStepTagShow(step.content)
                    loaded.add(tag)
                    ids[tag.name] = step.id
                }
            }
        }
        // This runs after withContext returns, back on the caller's dispatcher. A fragment without
        // a view still gets the new data but skips the redraw.
        fragment.tagList.clear()
        fragment.tagList.addAll(loaded)
        fragment.tagIds.clear()
        fragment.tagIds.putAll(ids)
        fragment.view?.findViewById<androidx.recyclerview.widget.RecyclerView>(nian.so.R.id.recyclerView)
            ?.adapter?.notifyDataSetChanged()
    }
}
