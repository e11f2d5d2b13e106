/*
 * Adds twelve image slots, g0 to g11, and their grid container to the step card holder. They are
 * looked up once, so an adapter can bind the slots by index 0 to 11.
 */
package nian.so.view

import android.view.View
import android.widget.ImageView
import sa.nian.so.R

open class ViewHolderStepCardBaseImages(view: View) : ViewHolderStepCardBase(view) {
    val images: ArrayList<ImageView> = arrayListOf(
        view.findViewById(R.id.g0),
        view.findViewById(R.id.g1),
        view.findViewById(R.id.g2),
        view.findViewById(R.id.g3),
        view.findViewById(R.id.g4),
        view.findViewById(R.id.g5),
        view.findViewById(R.id.g6),
        view.findViewById(R.id.g7),
        view.findViewById(R.id.g8),
        view.findViewById(R.id.g9),
        view.findViewById(R.id.g10),
        view.findViewById(R.id.g11)
    )
    val gridlayout = view.findViewById<View>(R.id.gridlayout)
}
