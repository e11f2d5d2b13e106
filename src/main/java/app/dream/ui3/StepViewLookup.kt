package app.dream.ui3

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton

/**
 * Indexes 0 to 7 each pick one view, and any other index falls through to the button.
 */
class StepViewLookup(
        var holder: StepColorFragment,
        var index: Int
) : Function0<Any?> {
    /**
     * rootView must already be set when this runs, or the !! throws. A missing id returns null
     * here, not an exception.
     */
    override fun invoke(): Any? {
        return when (this@StepViewLookup.index) {
            0 -> holder.rootView!!.findViewById<AppCompatCheckBox>(2131296499)
            1 -> holder.rootView!!.findViewById<AppCompatCheckBox>(2131296502)
            2 -> holder.rootView!!.findViewById<AppCompatEditText>(2131296623)
            3 -> holder.rootView!!.findViewById<View>(2131296708)
            4 -> holder.rootView!!.findViewById<CardView>(2131296721)
            5 -> holder.rootView!!.findViewById<View>(2131297466)
            6 -> holder.rootView!!.findViewById<CardView>(2131297467)
            7 -> holder.rootView!!.findViewById<RecyclerView>(2131297651)
            else -> holder.rootView!!.findViewById<MaterialButton>(2131297961)
        }
    }
}
