/*
 * Returns one of two values from a PetPickerFragment on invoke: kind 0 gives the "code" argument
 * or an empty string, any other kind its recyclerView.
 */
package nian.so.view.component

import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class PetArgumentLambda(
    private val fragment: PetPickerFragment,
    private val kind: Int,
) : Function0<Any> {
    override fun invoke(): Any {
        return when (kind) {
            0 -> fragment.arguments?.getString("code") ?: ""
            else -> fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        }
    }
}
