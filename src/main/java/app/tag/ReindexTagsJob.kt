/*
 * Runs ReindexTagStepsJob on the IO dispatcher, suspending the caller until all updates are
 * written.
 */
package app.tag

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.money.TagShow

class ReindexTagsJob(
    private val tagList: List<TagShow>
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            ReindexTagStepsJob(tagList).run()
        }
    }
}
