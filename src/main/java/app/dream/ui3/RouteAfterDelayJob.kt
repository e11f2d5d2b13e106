/*
 * Counts dreams with QueryDreamCountTask on the IO dispatcher. Then, back on the caller's context,
 * it stamps lastClickTime with the current time before routing, passing -1L as the id.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.toNewDream
import nian.so.helper.toNewStep
import nian.so.view.MainA

/** 没有记本时去新建记本，否则去写进展 */
internal suspend fun routeAfterDelayJob(activity: MainA) {
    val dreamCount = withContext(Dispatchers.IO) { QueryDreamCountTask().run() }
    activity.lastClickTime = System.currentTimeMillis()
    if (dreamCount == 0L) activity.toNewDream(-1L, 0)
    else activity.toNewStep(-1L)
}
