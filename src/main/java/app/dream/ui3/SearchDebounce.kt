package app.dream.ui3

import nian.so.view.SearchA

class SearchDebounce(private val activity: SearchA) {
    /**
     * Suspends while collecting queryState through l_2.a with 800 ms.
     */
    suspend fun run() {
        kotlinx.coroutines.flow.l_2.a(activity.queryState, 800L).collect(
            kotlinx.coroutines.flow.g_2(3, activity)
        )
    }
}
