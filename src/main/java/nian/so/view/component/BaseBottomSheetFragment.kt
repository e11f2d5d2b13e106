package nian.so.view.component

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A bottom sheet whose subclasses give its look: peek height, top corner radius, sheet colour and
 * status bar colour. They are applied when the sheet starts.
 */
abstract class BaseBottomSheetFragment : BaseBottomDialog() {

    open fun getPeekHeight(): Int = BottomSheetBehavior.PEEK_HEIGHT_AUTO

    abstract fun getCornerRadius(): Float

    abstract fun getStatusBarColor(): Int

    abstract fun getBackgroundColor(): Int

    override fun onStart() {
        super.onStart()
        val dialog = dialog as? BottomSheetDialog ?: return
        dialog.window?.statusBarColor = getStatusBarColor()
        val sheet = dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        val radius = getCornerRadius()
        sheet.background = GradientDrawable().apply {
            setColor(getBackgroundColor())
            cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        }
        BottomSheetBehavior.from<View>(sheet).peekHeight = getPeekHeight()
    }
}
