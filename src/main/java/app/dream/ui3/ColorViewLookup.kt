/*
 * Resolves one view of ColorPickFragment by index, for use as a lazy initializer: 0 is the color
 * view, 1 the cancel image, and any other index the select image.
 */
package app.dream.ui3

import android.widget.ImageView
import nian.so.R
import nian.so.view.component.CustomColorView2

class ColorViewLookup(
    private val owner: ColorPickFragment, private val index: Int
) : Function0<Any?> {
  override operator fun invoke(): Any? {
    return when (index) {
      0 -> {
        owner.findViewById<CustomColorView2>(R.id.color_view)
      }

      1 -> {
        owner.findViewById<ImageView>(R.id.cancel)
      }

      else -> {
        owner.findViewById<ImageView>(R.id.select)
      }
    }
  }
}
