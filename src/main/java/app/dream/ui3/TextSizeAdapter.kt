/*
 * Shows one column of font-size choices from the owning fragment: the left list when type is 0 and
 * the right list otherwise. Each bound row shows the item's title, and the selected item also gets
 * accent text and a selected frame. Its divider gets a click listener that carries the item and
 * the column index, 0 or 1.
 */
package app.dream.ui3

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.helper.useAccentText
import nian.so.helper.useMain
import nian.so.view.TextSizeItem

class TextSizeAdapter(
    private val owner: FontSizeEditFragment,
    private val type: Int
) : RecyclerView.Adapter<SizeViewHolder>() {

    /**
     * Any type other than 0 reads rightItems, so the adapter assumes two columns.
     */
    override fun getItemCount(): Int {
        return when (type) {
            0 -> owner.leftItems.size
            else -> owner.rightItems.size
        }
    }

    override fun onBindViewHolder(h: SizeViewHolder, p: Int) {
        when (type) {
            0 -> {
                val item: TextSizeItem = owner.leftItems[p]
                item.run {
                    h.titleText.text = title
                    if (selected) {
                        h.titleText.useAccentText()
                        // invalidate is called after each flag change so the frame redraws its
                        // selection, even on a recycled row.
                        h.frame.showSelected = true
                        h.frame.invalidate()
                    } else {
                        h.frame.showSelected = false
                        h.frame.invalidate()
                        h.titleText.useMain()
                    }
                }

                // A new listener replaces the old one on every bind, so a recycled row points at
                // its current item.
                h.divider.setOnClickListener(TextSizeClickListener(owner, item, 0))
            }
            else -> {
                val item: TextSizeItem = owner.rightItems[p]
                item.run {
                    h.titleText.text = title
                    if (selected) {
                        h.titleText.useAccentText()
                        h.frame.showSelected = true
                        h.frame.invalidate()
                    } else {
                        h.titleText.useMain()
                        h.frame.showSelected = false
                        h.frame.invalidate()
                    }
                }

                h.divider.setOnClickListener(TextSizeClickListener(owner, item, 1))
            }
        }
    }

    override fun onCreateViewHolder(p: ViewGroup, t: Int): SizeViewHolder {
        // The row is inflated with the parent for layout params but not attached, since
        // RecyclerView adds rows itself.
        val v = LayoutInflater.from(p.context).inflate(R.layout.fragment_fontsize_item, p, false)
        return SizeViewHolder(v)
    }

}
