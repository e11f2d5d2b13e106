/*
 * Marks the held dream as locked, sets its updateTime to the current Unix time in seconds and
 * saves it through NianStore's updateDream.
 */
package app.dream.ui3

import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.updateDream

class DreamLockJob(var dream: Dream) {
    fun run() {
        val dream = this@DreamLockJob.dream
        dream.lock = true

        val currentTimeMillis = System.currentTimeMillis()
        // 0x3e8 is 1000, so for example 1700000000123 ms becomes 1700000000 s by integer division.
        val seconds = currentTimeMillis / 0x3e8.toLong()
        this@DreamLockJob.dream.updateTime = seconds

        val instance = NianStore.getInstance()
        val dreamToUpdate = this@DreamLockJob.dream
        instance.updateDream(dreamToUpdate)
    }
}
