/*
 * Supplies one of two values on demand by index: 0 gives the "step_id" argument, or -1 when the
 * fragment has no arguments; any other index finds a button.
 */
package app.countdown.ui

import com.google.android.material.button.MaterialButton
import nian.so.R

class ArgumentLookup(val fragment: CountDownEditFragment, val index: Int) : () -> Any? {

    override fun invoke(): Any? {
        return when (index) {
            0 -> fragment.getArguments()?.getLong("step_id") ?: -1L
            else -> fragment.rootView.findViewById<MaterialButton>(R.id.id_6a9)
        }

    }

}
