/*
 * Initialises the DAO session on every call, then returns home dreams sorted by ascending id.
 */
package app.widget

import nian.so.model.NianStore
import nian.so.model.queryAllDreamOfHome

object HomeDreamLoader {
    fun load() = run {
        NianStore.getInstance().initDaoSession()
        NianStore.getInstance().queryAllDreamOfHome().sortedWith(compareBy { it.id })
    }
}
