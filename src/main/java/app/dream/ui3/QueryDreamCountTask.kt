/*
 * Returns the shared store's dream count from queryAllDreamCount(true).
 */
package app.dream.ui3

import nian.so.model.NianStore
import nian.so.model.queryAllDreamCount

class QueryDreamCountTask {

    fun run(): Long {
        return NianStore.getInstance().queryAllDreamCount(true)
    }
}
