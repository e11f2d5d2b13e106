/*
 * Waits 800 milliseconds, then reloads the owner's dreams.
 */
package app.carton.ui

import kotlinx.coroutines.delay

suspend fun refreshAfterDelay(owner: DreamListFragment) {

    delay(800)

    owner.loadDreams()
}
