/*
 * Looks up one dream by id in NianStore and returns it as Any?; StartDreamClockByIdJob casts the
 * result to Dream?.
 */
package app.widget

import nian.so.model.NianStore
import nian.so.model.queryDreamById

internal class LoadDreamByIdQuery(private val dreamId: Long) {
    suspend fun run(): Any? {
        // 刷新 DaoSession
        NianStore.getInstance().initDaoSession()
        return NianStore.getInstance().queryDreamById(dreamId)
    }
}
