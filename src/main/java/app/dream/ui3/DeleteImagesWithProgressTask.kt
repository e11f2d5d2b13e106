/*
 * Shows the progress bar and deletes each given image through the owner's activity on the IO
 * dispatcher, counting failures. It then reports the result, resets AppState.enabled, hides the
 * delete button and reloads the images.
 */
package app.dream.ui3

import nian.so.base.gone
import nian.so.base.visible
import app.util2.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.notifyImageDelete
import nian.so.model.NianImage

class DeleteImagesWithProgressTask(
    private val owner: StorageImageFragment,
    private val images: ArrayList<NianImage>
) {

    suspend fun run() {
        owner.progressBar.visible()
        var failed = 0
        withContext(Dispatchers.IO) {
            images.forEach {
                try {
                    owner.requireActivity().notifyImageDelete(it.uri, false)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A failing image is counted and skipped, and the loop goes on with the rest.
                    failed++
                }
            }
        }
        // Reports whether any deletion failed; the list is then reloaded.
        if (failed == 0) {
            showToast(0, "删除成功")
        } else {
            showToast(0, "删除失败: $failed")
        }
        AppState.enabled = false
        owner.fabDelete.gone()
        owner.loadImages()
    }
}
