/*
 * Keeps an in-memory list of favourite files mirrored from NianStore steps of type 709. setUp must
 * run before queries, rebuilding the list from storage with only paths that still exist. addFav
 * and removeFav update both the list and the store, matching files by absolutePath.
 */
package nian.so.md

import java.io.File
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.deleteStep
import nian.so.model.insertStep
import nian.so.model.queryStepByType

// Favourite files are persisted as steps of type 709 whose content is the absolute path.
object FileFavStore {

    private val favs = mutableListOf<File>()

    fun queryFavFiles(): List<File> {
        // Sorting on !isDirectory puts false first, so [a.md, dir, b.md] becomes [dir, a.md,
        // b.md], as the sort is stable.
        val collection = favs.filter { item -> item.exists() }
        return collection.sortedBy { item -> !item.isDirectory }
    }

    fun setUp() {
        val steps = NianStore.getInstance().queryStepByType(709)
        favs.clear()
        steps.forEach { step ->
            val file = File(step.content)
            if (file.exists()) {
                favs.add(file)
            }
        }
    }

    fun addFav(item: File) {
        val step = Step().apply {
            createAt = System.currentTimeMillis() / 1000
            updateAt = createAt
            content = item.absolutePath
            type = 709
        }

        NianStore.getInstance().insertStep(step)

        // No duplicate check; preFav only offers adding when queryFav is false.
        favs.add(item)
    }

    fun removeFav(item: File): Boolean {
        val target = favs.find { it.absolutePath == item.absolutePath } ?: return false
        var success = false

        favs.removeAll { it.absolutePath == target.absolutePath }

        val steps = NianStore.getInstance().queryStepByType(709)

        steps.forEach { step ->
            val file = File(step.content)
            // Only steps whose file still exists are deleted, so a favourite whose file is gone
            // returns false though the memory entry is already dropped.
            if (file.exists() && file.absolutePath == target.absolutePath) {
                NianStore.getInstance().deleteStep(step.id)
                success = true
            }
        }
        return success
    }

    fun queryFav(item: File): Boolean {
        return favs.any { it.absolutePath == item.absolutePath }
    }

}
