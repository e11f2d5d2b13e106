/*
 * Keeps one process-wide flag for showing reply counts in the step list, plus a map of reply
 * counts. Both are filled from the database inside IO coroutines. initData reads the flag from the
 * global config and, when it is on, fills the map once; updateMap later rebuilds the map from all
 * replies. enableReplyShowInStepList saves the flag, empties the map when the flag is off, and
 * then runs the callback on the main thread.
 */
package nian.so.reply

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Collections
import nian.so.model.NianStore
import nian.so.model.queryAllReply
import nian.so.model.queryGlobalConfig
import nian.so.model.updateConfig

object ReplyStore {

    private var enable: Boolean = false

    /**
     * Key is a reply's commentCount and value is how many replies share it; replies with
     * commentCount 5, 5 and 7 give {5=2, 7=1}.
     */
    private val stepIdAndReplyCountMap: MutableMap<Long, Int> = Collections.synchronizedMap(HashMap())

    fun queryEnable(): Boolean {
        return enable
    }

    fun enableReplyShowInStepList(flag: Boolean, cb: () -> Unit) {
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                val config = queryGlobalConfig(NianStore.getInstance())
                config.showReplyInStepList = flag
                enable = flag
                // initData refills the map only when it is empty, so clearing it here lets the
                // next enable load fresh counts.
                if (!enable) {
                    stepIdAndReplyCountMap.clear()
                }
                updateConfig(NianStore.getInstance(), config)
            }
            withContext(Dispatchers.Main) {
                cb()
            }
        }
    }

    /**
     * Returns the live synchronized map, not a copy; callers that iterate it should hold its lock.
     */
    fun queryMap(): Map<Long, Int> {
        return stepIdAndReplyCountMap
    }

    fun initData() {
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                val config = queryGlobalConfig(NianStore.getInstance())
                enable = config.showReplyInStepList
                if (enable) {
                    if (stepIdAndReplyCountMap.isEmpty()) {
                        val queryAllReply = queryAllReply(NianStore.getInstance())
                        if (queryAllReply.isNotEmpty()) {
                            queryAllReply
                                .groupBy {
                                    it.commentCount
                                }
                                .forEach { (aimStepId, stepById) ->
                                    stepIdAndReplyCountMap[aimStepId] = stepById.size
                                }
                        }
                    }
                } else {
                    stepIdAndReplyCountMap.clear()
                }
            }
        }
    }

    fun updateMap() {
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                if (enable) {
                    val queryAllReply = queryAllReply(NianStore.getInstance())
                    val counts = queryAllReply.groupBy {
                        it.commentCount
                    }.mapValues { (_, stepById) -> stepById.size }
                    // Under the map's lock, keys missing from the new counts are dropped and the
                    // rest are overwritten, so {5=2, 9=1} with counts {5=3} becomes {5=3}.
                    synchronized(stepIdAndReplyCountMap) {
                        stepIdAndReplyCountMap.keys.retainAll(counts.keys)
                        stepIdAndReplyCountMap.putAll(counts)
                    }
                }
            }
        }
    }
}
