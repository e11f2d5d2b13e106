/*
 * Rebuilds the loader's dream list from the ids held in LongMapCache, querying each id in
 * NianStore and keeping only the lookups that return a result.
 */
package app.dream.ui2

import nian.so.model.NianStore
import nian.so.model.queryBigStepById

class LoadStepsLambda(private val dreamLoader: DreamLoader) {
    suspend fun run() {
        val values = LongMapCache.entries.values.toMutableList()

        dreamLoader.dreams.clear()

        if (!values.isEmpty()) {
            val it = values.iterator()
            while (it.hasNext()) {
                // Each cached value must be a Number, or the cast throws.
                val value = (it.next() as Number).toLong()
                NianStore.getInstance().queryBigStepById(value)?.let { stepWithDream -> dreamLoader.dreams.add(stepWithDream) }
            }
        }
    }
}
