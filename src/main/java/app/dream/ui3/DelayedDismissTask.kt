/*
 * Waits 200 milliseconds, then dismisses the owning fragment.
 */
package app.dream.ui3

import kotlinx.coroutines.delay

class DelayedDismissTask(private val owner: FileInfoFragment) {

    suspend fun run() {
        delay(200L)
        owner.dismiss()
    }
}
