package app.money.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.notifyImageInsert

internal class ImageInsertTask(
    private val owner: PhotoPickerBase,
    private val paths: ArrayList<String>,
    private val folder: String
) {
    suspend fun run() {
        // The copy runs on IO. showPaths and the notifications run after it, back on the
        // caller's context.
        withContext(Dispatchers.IO) {
            ImageCopyTask(owner, folder, paths).run()
        }

        val p = owner

        // pickedPaths also keeps earlier entries, so every path in it is notified again.
        p.showPaths(p.pickedPaths)
        p.pickedPaths.forEach { pickedPath ->
            p.notifyImageInsert(pickedPath)
        }
    }
}
