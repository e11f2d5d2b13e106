package app.dream.ui3

import android.view.View
import nian.so.R

/**
 * Finds one view of the text size page per index: 0 and 1 the two option panels, 2 and 3 the size
 * and spacing sample texts, 4 and 5 the two option grids. requireView throws before the view
 * exists.
 */
class FontSizeViewLookup(private val fragment: FontSizeEditFragment, private val index: Int) : () -> Any? {
    override fun invoke(): Any? {
        val id = when (index) {
            0 -> R.id.panel_text_size
            1 -> R.id.panel_text_space
            2 -> R.id.sample_text_size
            3 -> R.id.sample_text_space
            4 -> R.id.recycler_text_size
            else -> R.id.recycler_text_space
        }
        return fragment.requireView().findViewById<View>(id)
    }
}
