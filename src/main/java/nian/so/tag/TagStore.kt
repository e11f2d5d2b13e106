/*
 * Keeps tag records, stored as steps whose content is a JSON tag descriptor, in line with edits to
 * the tag list. Each method reads all tag steps, matches them by the name parsed from their
 * content, then rewrites or deletes them. Reordering and deleting run on the IO dispatcher, but
 * renaming runs on the caller's thread.
 */
package nian.so.tag

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.deleteStep
import nian.so.model.queryStepTags
import nian.so.model.updateStep
import nian.so.money.TagShow
import nian.so.money.getStepTagShow

object TagStore {
    // 保存自定义tags
    fun storeTags(data: List<TagShow>) {
        // The write runs in GlobalScope, so the call returns before any step is updated, and there
        // is no completion callback.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                val queryStepTags = NianStore.getInstance().queryStepTags()
                val map = mutableMapOf<String, Step>()
                queryStepTags.forEach {
                    // If two steps parse to the same name, the later one in query order replaces
                    // the earlier, so only that step gets a new index.
                    map[getStepTagShow(it.content).name] = it
                }
                // The list position becomes the stored index: [A, B] gives A index 0 and B index
                // 1. Names with no stored step are skipped.
                data.forEachIndexed { index, tagShow ->
                    map[tagShow.name]?.let {
                        val stepTagShow = getStepTagShow(it.content)
                        stepTagShow.index = index
                        it.content = GsonHelper.getInstance().toJson(stepTagShow)
                        NianStore.getInstance().updateStep(it)
                    }
                }
            }
        }
    }

    fun deleteTagInDb(name: String, done: () -> Unit) {
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                NianStore.getInstance().queryStepTags().forEach {
                    // Every step with a matching name is deleted, not only the first.
                    if (getStepTagShow(it.content).name == name) {
                        NianStore.getInstance().deleteStep(it.id)
                    }
                }
            }
            // This runs after all deletions finish, on GlobalScope's default dispatcher rather
            // than the main thread.
            done.invoke()
        }
    }


    /**
     * This rename blocks the calling thread on database work and changes every step whose name
     * matches.
     */
    fun updateTagInDb(name: String, updateName: String) {
        NianStore.getInstance().queryStepTags().forEach {
            val stepTagShow = getStepTagShow(it.content)
            if (stepTagShow.name == name) {
                stepTagShow.name = updateName
                it.content = GsonHelper.getInstance().toJson(stepTagShow)
                NianStore.getInstance().updateStep(it)
            }
        }
    }
}
