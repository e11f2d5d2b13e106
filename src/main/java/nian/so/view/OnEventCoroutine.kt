/*
 * Suspending wrapper that calls DreamStore.iniData with the activity's application context.
 */
package nian.so.view

import nian.so.helper.DreamStore

internal class OnEventCoroutine(private val activity: BaseNewDreamActivity) {

    suspend fun run() {
        DreamStore.iniData(activity.applicationContext)
    }

}
