/*
 * Reads carton item steps from NianStore and wraps them as ItemOfCartonShow for display. It also
 * offers suspend wrappers that run the category load, find and insert jobs on the IO dispatcher.
 * The class holds no state, so the companion shortcut simply builds a throwaway instance.
 */
package app.carton.ui

import app.sort.ItemComparator
import nian.so.helper.AppHelpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.carton.Carton
import nian.so.carton.ItemOfCarton
import nian.so.carton.ItemOfCartonShow
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryStepById
import nian.so.model.queryStepByType

class CartonShowRepo {

    fun queryShowById(id: Long): ItemOfCartonShow? {
        val step = NianStore.getInstance().queryStepById(id) ?: return null
        val carton = AppHelpers.parseItemOfCarton(step.content)
        // A step whose parsed item name is blank is treated as not found.
        if (carton.n.isBlank()) return null
        return step.toShow(carton)
    }

    fun queryShowsByParentId(parentId: Long): ArrayList<ItemOfCartonShow> {
        val items = NianStore.getInstance().queryStepByType(725)
        val result = ArrayList<ItemOfCartonShow>()
        // A parentId of -1 returns all items ordered by comparator 9; any other value keeps only
        // the items whose lExt1 matches and orders them by comparator 8.
        val list = if (parentId == -1L) {
            items.sortedWith(ItemComparator(9)).map {
                it.toShow(AppHelpers.parseItemOfCarton(it.content))
            }
        } else {
            items.filter { it.lExt1 == parentId }.sortedWith(ItemComparator(8)).map {
                it.toShow(AppHelpers.parseItemOfCarton(it.content))
            }
        }
        // The sorted and mapped result is a read-only List, so it is copied into the ArrayList
        // that the signature promises.
        result.addAll(list)
        return result
    }

    /**
     * These wrappers move the job off the caller's thread and can only be called from a coroutine.
     */
    suspend fun LoadCartonAction(id: Long): Carton? = withContext(Dispatchers.IO) {
        LoadCartonJob(id).invoke()
    }

    suspend fun FindCartonAction(name: String): Carton? = withContext(Dispatchers.IO) {
        FindCartonJob(name).invoke()
    }

    suspend fun InsertCartonStepJob(name: String) {
        withContext(Dispatchers.IO) {
            InsertCartonJob(name).invoke()
        }
    }

    private fun Step.toShow(carton: ItemOfCarton) = ItemOfCartonShow(lExt1, id, createAt, updateAt, iExt1, carton)

    companion object {
        fun queryShowsByParentId(parentId: Long): ArrayList<ItemOfCartonShow> = CartonShowRepo().queryShowsByParentId(parentId)
    }
}
