/*
 * Turns a tap on a page row into an action chosen by kind: 0 calls onItemClick, 1 opens a color
 * picker preset to the page's color, 2 calls onDelete, and any other value calls onEdit. All
 * callbacks and the fragment manager come from the owning PageAdapter.
 */
package app.reviews.ui

import android.os.Bundle
import android.view.View
import nian.so.helper.getStrColor
import nian.so.reviews.ReviewsPage
import app.colorpicker.dialog.ColorPickerDialogFragment

class PageItemClickListener(private val adapter: PageAdapter, private val page: ReviewsPage, private val kind: Int) : View.OnClickListener {

    /**
     * Shorthand used for the color view; always kind 1.
     */
    constructor(page: ReviewsPage, adapter: PageAdapter) : this(adapter, page, 1)


    override fun onClick(v: View) {
        when (kind) {
            0 -> adapter.onItemClick.invoke(page)
            1 -> {
                val presetColor = page.color.getStrColor()
                adapter.selectedId = page.id
                val colorPicker = ColorPickerDialogFragment()
                val bundle = Bundle()
                bundle.putInt("eventIndex", 7)
                bundle.putInt("color", presetColor)
                bundle.putInt("position", 0)
                colorPicker.arguments = bundle
                colorPicker.show(adapter.fragmentManager, "ColorPickerFragment")
            }
            2 -> adapter.onDelete.invoke(page)
            else -> adapter.onEdit.invoke(page)
        }
    }

}
