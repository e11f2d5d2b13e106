/*
 * Starts `ClockService` for a dream after confirming on the IO dispatcher that the dream still
 * exists. If it does not, a toast is shown and nothing is started. The intent carries action code
 * 3, the dream's id and name, and the given tags, which may be null.
 */
package app.dream.nfc

import android.content.Intent
import android.os.Build
import androidx.core.content.ContextCompat
import app.util2.AppLogHelper
import kotlinx.coroutines.CoroutineScope
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.clock.ClockService
import nian.so.nfc.DiscoveredNfcA

class StartClockServiceJob(
    private val activity: DiscoveredNfcA,
    private val tags: String?,
    private val dreamId: Long
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val dream = withContext(Dispatchers.IO) { NianStore.getInstance().queryDreamById(dreamId) }
        if (dream == null) {
            App.instance
            AppLogHelper.showToast(0, "已无该记本数据")
            return
        }
        // The id put here comes from the loaded dream, not the constructor argument.
        Intent(activity, ClockService::class.java).apply {

            putExtra("action", 3)
            putExtra("dreamId", dream.id)

            putExtra("dreamName", dream.name)
            putExtra("tags", tags)
        }.run {
            // From API 26 a background app must use `startForegroundService`, and the service then
            // has to call `startForeground` soon after or the system stops it.
            if (Build.VERSION.SDK_INT >= 26) {
                ContextCompat.startForegroundService(activity, this)
            } else {
                activity.startService(this)
            }
        }
    }
}
