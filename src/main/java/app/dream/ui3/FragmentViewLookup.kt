/*
 * Resolves one view of QuickEntryFragment by index, for use as a lazy initializer. Indexes 0 to 5
 * are images. Indexes 6 to 11 are text views (buttons, card areas and two time labels). 12 and 14
 * are edit texts, 13 is a switch, and any other index is the card type text. Every call goes
 * through requireView, so it throws IllegalStateException if made before the fragment has a view
 * or after that view is destroyed.
 */
package app.dream.ui3

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import nian.so.R

class FragmentViewLookup(
    private val fragment: QuickEntryFragment, private val index: Int
) : Function0<Any?> {
  override fun invoke(): Any? {
    return when (index) {
      0 -> fragment.requireView().findViewById<ImageView>(R.id.cover)
      1 -> fragment.requireView().findViewById<ImageView>(R.id.image_quote)
      2 -> fragment.requireView().findViewById<ImageView>(R.id.quick_entry_image)
      3 -> fragment.requireView().findViewById<ImageView>(R.id.image_stick)
      4 -> fragment.requireView().findViewById<ImageView>(R.id.image_reading)
      5 -> fragment.requireView().findViewById<ImageView>(R.id.image_badge)
      6 -> fragment.requireView().findViewById<TextView>(R.id.btn_create)
      7 -> fragment.requireView().findViewById<TextView>(R.id.card_add_sub_area)
      8 -> fragment.requireView().findViewById<TextView>(R.id.card_add_box2)
      9 -> fragment.requireView().findViewById<TextView>(R.id.btn_create_right)
      10 -> fragment.requireView().findViewById<TextView>(R.id.time1)
      11 -> fragment.requireView().findViewById<TextView>(R.id.time2)
      12 -> fragment.requireView().findViewById<EditText>(R.id.note_set_text)
      13 -> fragment.requireView().findViewById<SwitchCompat>(R.id.btn_switch)
      14 -> fragment.requireView().findViewById<EditText>(R.id.card_set_hint)
      else -> fragment.requireView().findViewById<TextView>(R.id.card_set_type)
    }
  }
}
