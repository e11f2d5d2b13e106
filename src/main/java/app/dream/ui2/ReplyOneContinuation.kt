package app.dream.ui2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.toReply
import nian.so.model.NianStore
import nian.so.model.queryStepById

/** A click on a reply: loads its step and opens that step on its replies. A removed step opens nothing. */
class ReplyOneContinuation(private val fragment: ReplyListFragment2, private val stepId: Long) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val step = NianStore.getInstance().queryStepById(stepId) ?: return
        withContext(Dispatchers.Main) {
            fragment.activity?.toReply(step)
        }
    }
}
