package app.click

import android.view.View
import app.mood.ColorPickerFragment
import nian.so.view.component.CustomColorView2

/** Kind 6: tapping mood circle [index] on the mood home page picks that mood. */
class IndexedClickListener(
    private val fragment: ColorPickerFragment,
    private val index: Int,
    private val circle: CustomColorView2,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 6) {
            fragment.selectedIndex = index
            fragment.selectColor(circle, index)
        }
    }
}
