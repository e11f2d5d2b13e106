/*
 * Reads the global config, inserts the new tag at the front of its tag list, then writes the
 * config back.
 */
package app.action

import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig
import nian.so.model.updateConfig
import nian.so.recent.DreamTag

internal suspend fun addTag(tagText: String) {
	val config = queryGlobalConfig(NianStore.getInstance())
	config.dreamTags.add(0, DreamTag(tagText))
	updateConfig(NianStore.getInstance(), config)
}
