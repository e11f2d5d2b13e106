/*
 * Reloads dreams on the IO dispatcher, then, back in the caller's context, redraws the whole dream
 * list.
 */
package app.action

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun refreshDreams(fragment: TagGroupFragment) {
	withContext(Dispatchers.IO) {
		loadDreams(fragment)
	}
	fragment.dreamRecycler.adapter?.notifyDataSetChanged()
}
