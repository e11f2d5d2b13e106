/*
 * Replaces the fragment's tag list with the config's tags. An empty config leaves the list empty.
 */
package app.action

import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig

internal suspend fun loadTags(fragment: TagGroupFragment) {
	val list = queryGlobalConfig(NianStore.getInstance()).dreamTags
	fragment.tags.clear()
	if (list.isNotEmpty()) {
		fragment.tags.addAll(list)
	}
}
