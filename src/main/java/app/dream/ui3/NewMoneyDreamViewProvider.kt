/*
 * A no-argument function object that finds one view of NewMoneyDreamA, picked by type, each time
 * it is invoked.
 */
package app.dream.ui3

import nian.so.R
import android.view.View
import android.widget.EditText
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout
import nian.so.view.NewMoneyDreamA

class NewMoneyDreamViewProvider(
    val activity: NewMoneyDreamA,
    val type: Int,
) : () -> Any? {
    /**
     * Types 0 to 4 map to fixed ids and any other value returns name_holder. findViewById gives
     * null when the layout lacks the id, which is why the return type is nullable.
     */
    override fun invoke(): Any? {
        return when (type) {
            0 -> activity.findViewById<View>(R.id.img_right)
            1 -> activity.findViewById<TextInputLayout>(R.id.textlayout_holder)
            2 -> activity.findViewById<EditText>(R.id.edit)
            3 -> activity.findViewById<FloatingActionButton>(R.id.fab)
            4 -> activity.findViewById<EditText>(R.id.name_edit)
            else -> activity.findViewById<TextInputLayout>(R.id.name_holder)
        }
    }
}
