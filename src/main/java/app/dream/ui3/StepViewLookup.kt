/*
 * Function0 that looks up one view in StepColorFragment's rootView by index. Indices 0 to 7 give
 * the day and night checkboxes, the color input, the card buttons, the previews and a
 * RecyclerView; any other index gives the MaterialButton.
 */
package app.dream.ui3

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import nian.so.R

class StepViewLookup(
        var holder: StepColorFragment,
        var index: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (this@StepViewLookup.index) {
            // Every branch uses rootView!!, so invoking this while the fragment's rootView is null
            // throws a NullPointerException.
            0 -> holder.rootView!!.findViewById<AppCompatCheckBox>(R.id.day_checkbox)
            1 -> holder.rootView!!.findViewById<AppCompatCheckBox>(R.id.night_checkbox)
            2 -> holder.rootView!!.findViewById<AppCompatEditText>(R.id.custom_color_input)
            3 -> holder.rootView!!.findViewById<View>(R.id.day_card_button)
            4 -> holder.rootView!!.findViewById<CardView>(R.id.day_preview)
            5 -> holder.rootView!!.findViewById<View>(R.id.night_card_button)
            6 -> holder.rootView!!.findViewById<CardView>(R.id.night_preview)
            7 -> holder.rootView!!.findViewById<RecyclerView>(R.id.id_573)
            else -> holder.rootView!!.findViewById<MaterialButton>(R.id.id_6a9)
        }
    }
}
