/*
 * Estimates the soft keyboard height from layout changes and sizes the listener activity's
 * tagsContainer to it. Each onGlobalLayout measures how far the anchor's visible frame sits above
 * the tallest bottom seen, adjusts that by a baseline offset, and acts only when a listener is set
 * and the result changed.
 */
package nian.so.view.component

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.PopupWindow
import app.dream.ui3.ImageCopyCallback
import app.dream.ui3.KeyboardHeightCoroutine
import kotlinx.coroutines.launch

class KeyboardPopupWindow(context: Context?) : PopupWindow(context), ViewTreeObserver.OnGlobalLayoutListener {
    lateinit var activity: Activity
    lateinit var anchorView: View
    var listener: ImageCopyCallback? = null
    var maxHeight = 0
    var lastKeyboardHeight = 0
    var inBeginMetrics: Boolean = false
    var offset = 0

    override fun onGlobalLayout() {
        val rect = Rect()
        anchorView.getWindowVisibleDisplayFrame(rect)
        if (rect.bottom > maxHeight) {
            maxHeight = rect.bottom
        }
        // For example, a maxHeight of 2000 and a visible bottom of 1200 give 800 pixels covered.
        val height = maxHeight - rect.bottom
        if (inBeginMetrics) {
            inBeginMetrics = false
            // The first layout after inBeginMetrics is set becomes the zero point: a height of 100
            // then gives offset -100, so a later 900 counts as 800.
            offset = -height
        }
        val keyboardHeight = height + offset
        val listener = listener
        if (listener != null && lastKeyboardHeight != keyboardHeight) {
            val activity = listener.activity
            if (keyboardHeight > 0) {
                // 键盘弹出
                val layoutParams = activity.tagsContainer.layoutParams
                layoutParams.height = keyboardHeight
                activity.launch {
                    KeyboardHeightCoroutine(
                        activity,
                        layoutParams,
                        keyboardHeight
                    )
                }
            } else {
                // 键盘收起
                val layoutParams = activity.tagsContainer.layoutParams
                layoutParams.height = 1
                activity.tagsContainer.layoutParams = layoutParams
            }
            lastKeyboardHeight = keyboardHeight
        }
    }
}
