/*
 * Reloads tags on the IO dispatcher, then redraws the tag list. The empty-state view is shown only
 * when no tags remain.
 */
package app.action

import nian.so.helper.gone
import nian.so.helper.visible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun refreshTags(fragment: TagGroupFragment) {
	withContext(Dispatchers.IO) {
		loadTags(fragment)
	}
	fragment.tagRecycler.adapter?.notifyDataSetChanged()
	if (fragment.tags.isEmpty()) {
		fragment.tagEmpty.visible()
	} else {
		fragment.tagEmpty.gone()
	}
}
