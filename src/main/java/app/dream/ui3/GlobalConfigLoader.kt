/*
 * Fills the owner calendar's days on the IO dispatcher. Only after that work finishes does it
 * query the store's global config and return it.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig

internal class GlobalConfigLoader(private val owner: CalendarFragment) {

    public suspend fun load(): Any? {
        withContext(Dispatchers.IO) {
            CalendarDaysFiller(this@GlobalConfigLoader.owner).fillDays()
        }
        return NianStore.getInstance().queryGlobalConfig()
    }
}
