/*
 * Maps an index to one view of CustomEditorBackgroundActivity for lazy lookup: 0 is the clear
 * button, 1 the color text, 2 the image, 3 save, 4 the mode button, and any other index the
 * pick-from-image button. Each call runs findViewById on the activity's current content.
 */
package app.dream.ui3

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import nian.so.R
import nian.so.view.CustomEditorBackgroundActivity

class EditorViewLookup(
    private val activity: CustomEditorBackgroundActivity, private val index: Int
) : Function0<Any?> {
  override operator fun invoke(): Any? {
    return when (index) {
      0 -> {
        activity.findViewById<View>(R.id.btn_clear)
      }

      1 -> {
        activity.findViewById<TextView>(R.id.color_text)
      }

      2 -> {
        activity.findViewById<ImageView>(R.id.image)
      }

      3 -> {
        activity.findViewById<View>(R.id.save)
      }

      4 -> {
        activity.findViewById<TextView>(R.id.mode_btn)
      }

      else -> {
        activity.findViewById<View>(R.id.pick_from_img)
      }
    }
  }
}
