/*
 * Loads a dream by id on Dispatchers.IO and, when it is found, runs StartDreamClockJob on the main
 * dispatcher; if the lookup returns null, run does nothing.
 */
package app.widget

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.Dream

internal class StartDreamClockByIdJob(private val dreamId: Long, private val context: Context) {
    suspend fun run() {
        val dream = withContext(Dispatchers.IO) {
            LoadDreamByIdQuery(dreamId).run()
        } as Dream?
        dream?.apply {
            withContext(Dispatchers.Main) {
                StartDreamClockJob(dreamId, context, this@apply).run()
            }
        }
    }
}
