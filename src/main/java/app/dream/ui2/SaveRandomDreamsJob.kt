/*
 * Writes the ids of the dreams that are not selected in items back to the global config as
 * randomDreams, the reverse of how the list is loaded.
 */
package app.dream.ui2

import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig
import nian.so.model.updateConfig
import nian.so.view.DreamSelected

suspend fun ImportFragment.saveRandomDreamsJob() {
    val config = NianStore.getInstance().queryGlobalConfig()
    // toSet drops repeated ids before the list is stored.
    config.randomDreams = items.map { it as DreamSelected }.filterNot { it.selected }.map { it.dream.id }.toSet().toMutableList()
    NianStore.getInstance().updateConfig(config)
}
