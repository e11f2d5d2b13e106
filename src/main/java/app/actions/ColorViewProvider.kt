/*
 * Each call returns one of the four colour views of a ChatColorFragment, chosen by index.
 */
package app.actions

import sa.nian.so.R
import nian.so.view.component.CustomColorView2

class ColorViewProvider(val owner: ChatColorFragment, val index: Int) : () -> Any? {

    override fun invoke(): Any? {
        val rootView = owner.rootView
        // Indexes 0 to 2 pick left, right and left-dark, and any other index gets right-dark. A
        // null rootView throws.
        return when(index) {
            0 -> {rootView!!.findViewById<CustomColorView2>(R.id.custom_color_view_left)}
            1 -> {
                rootView!!.findViewById<CustomColorView2>(R.id.custom_color_view_right)
            }
            2 -> {
                rootView!!.findViewById<CustomColorView2>(R.id.custom_color_view_left_dark)
            }
            else -> {
                rootView!!.findViewById<CustomColorView2>(R.id.custom_color_view_right_dark)
            }
        }
    }
}
