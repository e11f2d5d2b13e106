/*
 * Callback whose id picks its job over the fragment's colors list: 0 copies a color's hex to the
 * clipboard, 1 opens the custom color dialog for that color, and any other id replaces the list
 * and redraws the recycler view.
 */
package app.colorpick

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.color.ChinaColor
import nian.so.helper.copyTextToClipboard

class ChinaColorListLambda(val fragment: CustomColorSetFragment, val id: Int) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (this.id) {
            0 -> {
                val i = (p1 as Number).toInt()
                val activity = fragment.requireActivity()
                // Every '#' is stripped, so "#1A2B3C" is copied as "1A2B3C".
                activity.copyTextToClipboard(msg = fragment.colors[i].hex.replace("#", ""))
            }
            1 -> {
                val i = (p1 as Number).toInt()
                val colorId = fragment.colors[i].id
                val dialog = CustomColorInputFragment()
                val args = Bundle()
                args.putLong("stepId", colorId)
                dialog.arguments = args
                dialog.show(fragment.childFragmentManager, "menu")
            }
            else -> {
                val list = p1 as List<ChinaColor>?
                fragment.colors.clear()
                // A null list throws here, after the old colors have already been cleared.
                fragment.colors.addAll(list!!)
                val adapter = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter
                adapter?.notifyDataSetChanged()
            }
        }
    }
}
