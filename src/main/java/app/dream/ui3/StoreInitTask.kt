/*
 * Initialises DreamStore with the application context rather than the activity.
 */
package app.dream.ui3

import nian.so.helper.DreamStore

class StoreInitTask(private val owner: BaseDreamMenuActivity) {

    fun run() {
        DreamStore.iniData(owner.applicationContext)
    }
}
