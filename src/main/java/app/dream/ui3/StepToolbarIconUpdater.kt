/*
 * Sets up one NewStepA toolbar icon. The view at index in icons gets the image mapped from
 * toolbarShow.type and a ClickHandler of kind 2, and is shown or hidden according to
 * toolbarShow.show.
 */
package app.dream.ui3

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.action.ClipTypeMaps
import nian.so.recent.StepToolbarShow
import nian.so.view.NewStepA

class StepToolbarIconUpdater(
        var icons: ArrayList<Any?>,
        var index: Int,
        var toolbarShow: StepToolbarShow,
        var activity: NewStepA
) {
    fun run() {
        // Throws if index is out of range or the entry is not an AppCompatImageView.
        val icon = this.icons[this.index] as AppCompatImageView
        icon.setImageResource(ClipTypeMaps.icons[this.toolbarShow.type] as Int)
        icon.setOnClickListener(ClickHandler(this.activity, this.toolbarShow, 2))
        icon.visibility = if (this.toolbarShow.show) View.VISIBLE else View.GONE
    }
}
