/*
 * Returns the calendarShortView field of the stored global config, typed as Any?.
 */
package app.dream.ui3

import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig

class CalendarShortViewLoader {

    fun run(): Any? {
        return NianStore.getInstance().queryGlobalConfig().calendarShortView
    }

}
