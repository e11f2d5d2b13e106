/*
 * Fetches the list from queryAllLockDream on the NianStore singleton, on whatever dispatcher calls
 * run.
 */
package app.dream.ui3

import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryAllLockDream

class QueryLockedDreamsJob {
    suspend fun run(): List<Dream> {
        return NianStore.getInstance().queryAllLockDream()
    }
}
