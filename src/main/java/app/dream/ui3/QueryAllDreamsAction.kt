/*
 * Runs synchronously on the caller's thread against the NianStore singleton.
 */
package app.dream.ui3

import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryAllDream

// 查询所有记本
internal fun queryAllDreams(): List<Dream> {
    val instance = NianStore.getInstance()
    return instance.queryAllDream()
}
