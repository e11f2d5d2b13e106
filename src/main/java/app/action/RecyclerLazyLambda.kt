/*
 * Returns a value chosen by index when invoked: index 0 resolves the primary text color, and any
 * other index finds the fragment's list RecyclerView.
 */
package app.action

import app.core.ColorResolver
import nian.so.R

class RecyclerLazyLambda(private val fragment: ColorPickerFragment, private val index: Int) : () -> Any {
    /**
     * Both branches need the fragment attached, and the list branch also needs its view created;
     * requireActivity and requireView throw otherwise.
     */
    override fun invoke(): Any {
        return when(index){
            0 -> {
                ColorResolver.resolveColor(
                    fragment.requireActivity(),
                    R.color.textColorPrimary
                )
            }
            else -> {
                fragment.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list_recycle)
            }
        }
    }
}
