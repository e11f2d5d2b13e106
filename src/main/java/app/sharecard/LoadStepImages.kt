package app.sharecard

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import nian.so.model.queryStepById

/**
 * Runs on the IO dispatcher from loadStepContent; step is assigned even when null so later readers
 * see the missing step.
 */
suspend fun ShareCardFragment.loadStepImages() {
    val s = queryStepById(NianStore.getInstance(), stepIdLazy.value)
    step = s
    // Without a step there are no images and no fragment task is posted.
    if (s == null) return

    queryDreamById(NianStore.getInstance(), s.dreamId)


    val content = s.images

    val contentList = mutableListOf<String>()

    // types 201 and 301 keep their images out of the card
    if (!content.isNullOrEmpty()) {
        if (s.type != 201 && s.type != 301) {
            val list = GsonHelper.images(content)
            if (list.size > 0) {
                contentList.addAll(list)
            }
        }

    }

    // Fragment tasks are added on the main thread, and only when at least one image remains.
    if (contentList.size > 0) {
        withContext(Dispatchers.Main) {
            addFragmentTask(contentList)
        }
    }
}

/**
 * Shows the frame under the card and puts the list of the step's images into it, as the child of
 * this fragment (AddFragmentTask).
 */
fun ShareCardFragment.addFragmentTask(images: List<String>) {
    AddFragmentTask(this, ArrayList(images), null).invokeSuspend(Unit)
}
