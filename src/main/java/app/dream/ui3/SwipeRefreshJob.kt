package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class SwipeRefreshJob(private val owner: StepListFragment2) {
    suspend fun run() {

        delay(240)
        owner.swipeRefreshLayout?.setRefreshing(true)
        // Loading runs on IO inside RecentRefreshTask. refreshAdapter runs after it, back on the
        // caller's context.
        RecentRefreshTask(owner).run()
        owner.refreshAdapter(true)
    }
}
