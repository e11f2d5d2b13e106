/*
 * Resolves one form element of the countdown edit fragment per index, so each can be fetched on
 * demand through invoke. Most indices return a view found by ID under rootView or the fragment's
 * view. Index 3 instead yields the starting date taken from the fragment arguments. The result is
 * untyped, so callers cast it to the type they expect.
 */
package app.countdown.ui

import android.view.View
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.SwitchCompat
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import nian.so.R
import nian.so.view.component.CustomColorView2
import org.threeten.bp.LocalDate

class ViewLookup2(val fragment: CountDownEditFragment, val index: Int) :
    () -> Any? {

    override fun invoke(): Any? {
        // findViewById returns null when the ID is absent from the searched view, and that null is
        // returned as is.
        val r1 = when (index) {
            0 -> fragment.rootView.findViewById<View>(R.id.viewLookup2_108)
            1 -> fragment.rootView.findViewById<View>(R.id.viewLookup2_109)
            2 -> fragment.rootView.findViewById<CustomColorView2>(R.id.viewLookup2_132)
            3 -> {
                // A missing "date" argument, or no arguments at all, gives an empty string and so
                // today.
                val dateStr = fragment.getArguments()?.getString("date") ?: ""
                if (dateStr.isBlank()) {
                    fragment.todayLazy.value // org.threeten.bp.LocalDate
                } else {
                    try {
                        // Expects the ISO form yyyy-MM-dd, which LocalDate.parse uses by default.
                        LocalDate.parse(dateStr) // org.threeten.bp.LocalDate
                    } catch (e: Exception) {
                        fragment.todayLazy.value // org.threeten.bp.LocalDate
                    }
                }
            }

            4 -> fragment.rootView.findViewById<SwitchCompat>(R.id.viewLookup2_18d)
            5 -> fragment.rootView.findViewById<ImageView>(R.id.viewLookup2_2d0)
            6 -> fragment.rootView.findViewById<View>(R.id.viewLookup2_364)
            // requireView throws IllegalStateException when the fragment's view is not yet created
            // or is already destroyed.
            7 -> fragment.requireView().findViewById<View>(R.id.viewLookup2_520)
            8 -> fragment.rootView.findViewById<View>(R.id.viewLookup2_521)
            9 -> fragment.rootView.findViewById<View>(R.id.viewLookup2_522)
            10 -> fragment.rootView.findViewById<TextView>(R.id.viewLookup2_523)
            11 -> fragment.rootView.findViewById<View>(R.id.viewLookup2_524)
            12 -> fragment.rootView.findViewById<TextView>(R.id.viewLookup2_525)
            13 -> fragment.rootView.findViewById<TextView>(R.id.viewLookup2_526)
            14 -> fragment.rootView.findViewById<EditText>(R.id.viewLookup2_527)
            15 -> fragment.rootView.findViewById<View>(R.id.viewLookup2_528)
            16 -> fragment.rootView.findViewById<EditText>(R.id.viewLookup2_52a)
            17 -> fragment.requireView().findViewById<RadioGroup>(R.id.viewLookup2_52c)
            18 -> fragment.requireView().findViewById<AppCompatRadioButton>(R.id.typeLeft)
            19 -> fragment.rootView.findViewById<RadioButton>(R.id.typeSeven)
            20 -> fragment.requireView().findViewById<AppCompatRadioButton>(R.id.typeTheme)
            21 -> fragment.requireView().findViewById<AppCompatRadioButton>(R.id.typeTop)
            22 -> fragment.rootView.findViewById<EditText>(R.id.viewLookup2_531)
            23 -> fragment.rootView.findViewById<EditText>(R.id.viewLookup2_533)
            24 -> fragment.rootView.findViewById<View>(R.id.viewLookup2_58f)
            25 -> fragment.rootView.findViewById<SwitchCompat>(R.id.viewLookup2_590)
            26 -> fragment.rootView.findViewById<View>(R.id.viewLookup2_596)
            27 -> fragment.rootView.findViewById<View>(R.id.viewLookup2_597)
            28 -> fragment.rootView.findViewById<View>(R.id.viewLookup2_626)
            else -> fragment.rootView.findViewById<SwitchCompat>(R.id.viewLookup2_627)

        }
        return r1

    }
}
