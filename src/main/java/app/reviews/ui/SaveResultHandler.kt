package app.reviews.ui

import app.toast.Toasts
import nian.so.event.NianLongEvent
import org.greenrobot.eventbus.EventBus

/**
 * Ends a save of ReviewEditFragment: kind 0 after an update, 1 after an insert, 2 after a delete.
 * It tells the review pages to reload and closes the editor.
 */
class SaveResultHandler(private val fragment: ReviewEditFragment, private val kind: Int) {
    fun invoke(success: Boolean) {
        if (!success) return
        Toasts.showToast(0, if (kind == 0) "修改成功" else if (kind == 1) "保存成功" else "删除成功")
        EventBus.getDefault().post(NianLongEvent(if (kind == 2) 110 else 109, fragment.getPageId()))
        fragment.requireActivity().onBackPressed()
    }
}
