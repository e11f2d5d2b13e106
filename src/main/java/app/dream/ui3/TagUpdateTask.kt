package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.event.TagEditEvent
import org.greenrobot.eventbus.EventBus

/**
 * Runs RenameTagTask on the IO dispatcher, then on the calling context shows a toast, posts a
 * TagEditEvent to EventBus subscribers and dismisses the editing dialog.
 */
class TagUpdateTask(private val editor: TagEditFragment, private val tagName: String) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            RenameTagTask(editor, tagName).run()
        }
        App.instance.showToast(0, "更新成功")
        EventBus.getDefault().post(TagEditEvent())
        editor.dismiss()
    }
}
