/*
 * After a 500 ms delay, builds an invisible full-height popup over the decor view whose global
 * layout listener follows keyboard changes. It is stored on the activity as stepItemMenu, and
 * image-copy callbacks are attached to both the popup and the content editor.
 */
package app.dream.ui3

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View

import kotlinx.coroutines.delay
import nian.so.view.NewStepA
import nian.so.view.component.KeyboardPopupWindow

/**
 * 语义：创建输入法弹窗
 */
class NewStepPopupCoroutine(private val activity: NewStepA) {

    suspend fun run() {
        delay(500)
        val popup = KeyboardPopupWindow(activity)
        popup.lastKeyboardHeight = -1
        popup.inBeginMetrics = true
        popup.offset = 0
        popup.activity = activity
        // A fresh empty view serves as both anchor and content, and the popup itself listens to
        // its layout.
        popup.anchorView = View(activity)
        popup.contentView = popup.anchorView
        popup.anchorView.viewTreeObserver.addOnGlobalLayoutListener(popup)
        popup.setBackgroundDrawable(ColorDrawable(0))
        // Zero width stops the popup from covering content, while the global layout listener on
        // anchorView still sees layout changes.
        popup.width = 0
        // -1 is MATCH_PARENT, 16 is SOFT_INPUT_ADJUST_RESIZE and 1 is INPUT_METHOD_NEEDED.
        popup.height = -1
        popup.softInputMode = 16
        popup.inputMethodMode = 1
        if (!popup.isShowing) {
            val decorView = popup.activity.window.decorView
            // Showing is posted to the decor view's queue instead of happening at once.
            decorView.post { popup.showAtLocation(decorView, Gravity.NO_GRAVITY, 0, 0) }
        }
        activity.stepItemMenu = popup
        // Two separate ImageCopyCallback instances are made, one for the popup and one for the
        // editor's peek listener.
        popup.listener = ImageCopyCallback(activity)
        activity.contentEditor.setPeekListener(ImageCopyCallback(activity))
    }
}
