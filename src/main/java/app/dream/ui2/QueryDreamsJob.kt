/*
 * Returns every normal dream from the NianStore singleton, typed as Any.
 */
package app.dream.ui2

import nian.so.model.NianStore
import nian.so.model.queryAllNormalDream

class QueryDreamsJob {
    fun run(): Any = NianStore.getInstance().queryAllNormalDream()
}
