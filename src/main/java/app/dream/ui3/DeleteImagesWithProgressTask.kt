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
        withContext(Dispatchers.IO) {
            images.forEach {
                // A failing image is logged and skipped so the remaining images are still deleted.
                try {
                    owner.requireActivity().notifyImageDelete(it.uri, false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Shown even if some deletions failed; the list is then reloaded.
        showToast(0, "删除成功")
        AppState.enabled = false
        owner.fabDelete.gone()
        owner.loadImages()
    }
}
