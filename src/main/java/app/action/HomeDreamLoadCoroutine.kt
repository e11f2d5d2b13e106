package app.action

import nian.so.model.NianStore
import nian.so.model.queryAllDreamOfHome

/**
 * Replaces owner.dreams with the home dreams and returns addAll's result, which is false when the
 * query is empty.
 */
suspend fun loadHomeDreams(owner: SortFragment): Boolean {
    val dataStore = NianStore.getInstance()
    val dmList = dataStore.queryAllDreamOfHome(false)
    owner.dreams.clear()
    return owner.dreams.addAll(dmList)
}
