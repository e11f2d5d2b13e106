package callbacks

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import nian.so.calendar.CalendarActivity

/**
 * Dims the calendar behind its bottom sheet: the mask shows while the sheet slides, its alpha
 * following the slide, and hides once the sheet is collapsed.
 */
class BottomSheetStateCallback(private val activity: CalendarActivity) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        val mask = activity.getMaskView()
        mask.visibility = View.VISIBLE
        mask.alpha = slideOffset
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
            activity.getMaskView().visibility = View.GONE
        }
    }
}
