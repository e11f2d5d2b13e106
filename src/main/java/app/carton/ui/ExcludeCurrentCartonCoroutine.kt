/*
 * Loads every carton show on the IO dispatcher and drops the one whose id equals the `pid`
 * argument (-1 when absent). The rest replace `selectedTags`, and the result of `addAll` is
 * returned: false when nothing remains.
 */
package app.carton.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 排除参数 pid 指定的分类
 */
class ExcludeCurrentCartonCoroutine(val fragment: TagPickerFragment): suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        fragment.tagAdapterLazy.value
        val allShows = withContext(Dispatchers.IO) { CartonShowListLoader(-1)() }
        val availableShows = allShows.filter {
            it.id != (fragment.arguments?.getLong("pid") ?: -1L)
        }
        fragment.selectedTags.clear()
        return fragment.selectedTags.addAll(availableShows)
    }
}
