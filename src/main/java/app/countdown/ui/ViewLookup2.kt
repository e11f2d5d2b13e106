package app.countdown.ui

import android.view.View
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.SwitchCompat
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import nian.so.view.component.CustomColorView2
import org.threeten.bp.LocalDate

/**
 * Index 3 yields a LocalDate and every other index a view lookup. Any index above 28 falls to the
 * last branch.
 */
class ViewLookup2(val fragment: CountDownEditFragment, val index: Int) :
    () -> Any? {

    override fun invoke(): Any? {
        val r1 = when (index) {
            0 -> fragment.rootView.findViewById<View>(2131296520)
            1 -> fragment.rootView.findViewById<View>(2131296521)
            2 -> fragment.rootView.findViewById<CustomColorView2>(2131296562)
            3 -> {
                // A missing "date" argument becomes "", so absent and blank dates both fall back
                // to today.
                val dateStr = fragment.getArguments()?.getString("date") ?: ""
                if (dateStr.isBlank()) {
                    fragment.todayLazy.value // org.threeten.bp.LocalDate
                } else {
                    // LocalDate.parse expects ISO yyyy-MM-dd. Any parse failure also falls back to
                    // today instead of throwing.
                    try {
                        LocalDate.parse(dateStr) // org.threeten.bp.LocalDate
                    } catch (e: Exception) {
                        fragment.todayLazy.value // org.threeten.bp.LocalDate
                    }
                }
            }

            4 -> fragment.rootView.findViewById<SwitchCompat>(2131296653)
            5 -> fragment.rootView.findViewById<ImageView>(2131296976)
            6 -> fragment.rootView.findViewById<View>(2131297124)
            // Indices 7, 17, 18, 20 and 21 search requireView(), which throws
            // IllegalStateException when the fragment has no view. The rest search contentView.
            7 -> fragment.requireView().findViewById<View>(2131297568)
            8 -> fragment.rootView.findViewById<View>(2131297569)
            9 -> fragment.rootView.findViewById<View>(2131297570)
            10 -> fragment.rootView.findViewById<TextView>(2131297571)
            11 -> fragment.rootView.findViewById<View>(2131297572)
            12 -> fragment.rootView.findViewById<TextView>(2131297573)
            13 -> fragment.rootView.findViewById<TextView>(2131297574)
            14 -> fragment.rootView.findViewById<EditText>(2131297575)
            15 -> fragment.rootView.findViewById<View>(2131297576)
            16 -> fragment.rootView.findViewById<EditText>(2131297578)
            17 -> fragment.requireView().findViewById<RadioGroup>(2131297580)
            18 -> fragment.requireView().findViewById<AppCompatRadioButton>(2131297581)
            19 -> fragment.rootView.findViewById<RadioButton>(2131297582)
            20 -> fragment.requireView().findViewById<AppCompatRadioButton>(2131297583)
            21 -> fragment.requireView().findViewById<AppCompatRadioButton>(2131297584)
            22 -> fragment.rootView.findViewById<EditText>(2131297585)
            23 -> fragment.rootView.findViewById<EditText>(2131297587)
            24 -> fragment.rootView.findViewById<View>(2131297679)
            25 -> fragment.rootView.findViewById<SwitchCompat>(2131297680)
            26 -> fragment.rootView.findViewById<View>(2131297686)
            27 -> fragment.rootView.findViewById<View>(2131297687)
            28 -> fragment.rootView.findViewById<View>(2131297830)
            else -> fragment.rootView.findViewById<SwitchCompat>(2131297831)

        }
        return r1

    }
}
