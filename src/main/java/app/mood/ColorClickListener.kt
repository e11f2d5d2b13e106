/*
 * Routes a click by the kind it was built with: 0 exports the moods, 1 to 5 open the color picker
 * for positions 0 to 4 with that box's current color, and any other value saves the colors.
 */
package app.mood

import android.view.View
import kotlinx.coroutines.launch

class ColorClickListener(
    private val fragment: ColorSettingsFragment,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> fragment.launch { exportMoodsAction() }
            1 -> fragment.showColorPicker(0, fragment.getColorBox1().colorInt)
            2 -> fragment.showColorPicker(1, fragment.getColorBox2().colorInt)
            3 -> fragment.showColorPicker(2, fragment.getColorBox3().colorInt)
            4 -> fragment.showColorPicker(3, fragment.getColorBox4().colorInt)
            5 -> fragment.showColorPicker(4, fragment.getColorBox5().colorInt)
            else -> fragment.launch { saveColorsAction(fragment) }
        }
    }
}
