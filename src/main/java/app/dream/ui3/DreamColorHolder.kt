/*
 * Holds a dream color row: the title, subtitle, count, bar and divider views, plus three lists of
 * color icons filled in the constructor. bindColors fills one such list from a list of DreamColor
 * entries, so a caller binds each of the three groups with its own call.
 */
package app.dream.ui3

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.core.CommonHelpers
import nian.so.base.gone
import nian.so.base.visible
import nian.so.R
import nian.so.helper.useColorTint
import nian.so.recent.DreamColor
import java.util.ArrayList

class DreamColorHolder(view: View) : RecyclerView.ViewHolder(view) {

    val title: TextView = view.findViewById(R.id.title)
    val topBar: View = view.findViewById(R.id.top_bar)
    val bottomBar: View = view.findViewById(R.id.bottom_bar)
    val divider: View = view.findViewById(R.id.divider)
    val subtitle: TextView = view.findViewById(R.id.subtitle)
    val countView: TextView = view.findViewById(R.id.count_view)

    val colorViews1 = ArrayList<AppCompatImageView>()
    val colorViews2 = ArrayList<AppCompatImageView>()
    val colorViews3 = ArrayList<AppCompatImageView>()

    /**
     * Each call passes one list and three ids: ids color_1 to color_9 go with colorViews1,
     * color_10 to color_18 with colorViews2, and color_19 to color_27 with colorViews3.
     */
    init {
        CommonHelpers.collectViews(
            view,
            R.id.color_1, colorViews1, R.id.color_2, R.id.color_3
        )
        CommonHelpers.collectViews(
            view,
            R.id.color_4, colorViews1, R.id.color_5, R.id.color_6
        )
        CommonHelpers.collectViews(
            view,
            R.id.color_7, colorViews1, R.id.color_8, R.id.color_9
        )

        CommonHelpers.collectViews(
            view,
            R.id.color_10, colorViews2, R.id.color_11, R.id.color_12
        )
        CommonHelpers.collectViews(
            view,
            R.id.color_13, colorViews2, R.id.color_14, R.id.color_15
        )
        CommonHelpers.collectViews(
            view,
            R.id.color_16, colorViews2, R.id.color_17, R.id.color_18
        )

        CommonHelpers.collectViews(
            view,
            R.id.color_19, colorViews3, R.id.color_20, R.id.color_21
        )
        CommonHelpers.collectViews(
            view,
            R.id.color_22, colorViews3, R.id.color_23, R.id.color_24
        )
        CommonHelpers.collectViews(
            view,
            R.id.color_25, colorViews3, R.id.color_26, R.id.color_27
        )
    }

    companion object {
        // Shows one view per color and hides the remaining ones.
        @JvmStatic
        fun bindColors(dreamColors: ArrayList<DreamColor>, colorViews: ArrayList<AppCompatImageView>) {
            val count = dreamColors.size
            // Loops over the views, not the colors, so every view gets a state. With 2 colors and
            // 9 views, indices 0 and 1 are shown and 2 to 8 are gone. Colors beyond the view count
            // are ignored, and an empty list hides every view.
            for ((index, it) in colorViews.withIndex()) {
                if (index < count) {
                    val dreamColor: DreamColor = dreamColors[index]
                    // A recycled holder may have had this view hidden by an earlier bind, so it is
                    // made visible again before use.
                    it.visible()
                    it.setImageResource(dreamColor.res)
                    it.useColorTint(dreamColor.color)
                } else {
                    it.gone()
                }
            }
        }
    }
}
