/*
 * Loads the image's dream on the IO dispatcher. Back on the caller's context, it fills the host's
 * counter text if that view exists.
 */
package app.dream.ui3

import nian.so.model.Dream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.NianImage

class DreamNameLoadTask(
    private val host: ImagePageFragment,
    private val prefix: String,
    private val img: NianImage
) {

    suspend fun run() {
        val dream = withContext(Dispatchers.IO) {
            LoadDreamImage(img, null).invokeSuspend(Unit) as Dream?
        }
        host.counterText?.let { view ->
            val typeName = host.typeName()
            // When no dream is found, the template shows the word null.
            val dreamName = dream?.name
            val imageName = host.name
            view.text = "$prefix $typeName $dreamName\n$imageName"
        }
    }
}
