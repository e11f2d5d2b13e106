/*
 * Runs `loadColorsJob` on the IO dispatcher, off the main thread.
 */
package app.mood

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun initColorsAction(fragment : ColorSettingsFragment) {
    withContext(Dispatchers.IO) {
        loadColorsJob(fragment)
    }
}
