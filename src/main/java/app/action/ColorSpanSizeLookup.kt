/*
 * Gives GridLayoutManager the span of each position, with kind choosing which fragment type owner
 * is cast to.
 */
package app.action

import androidx.recyclerview.widget.GridLayoutManager
import app.dream.ui3.AppState
import app.dream.ui3.BaseStepFragment
import app.dream.ui3.ImageGridAdapter
import app.dream.ui3.StorageImageFragment

class ColorSpanSizeLookup(val owner: BaseStepFragment, val kind: Int) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(i: Int): Int {
        when(kind) {
            0 -> {
                // With selectedIds [0, 5], positions 0 and 5 return 2 and the rest return 1.
                return if ((owner as ColorPickerFragment).selectedIds.contains(i)) 2 else 1
            }
            else -> {
                // The size check comes first, so getItemViewType is only consulted for positions
                // inside AppState.pendingItems.
                return if (i < AppState.pendingItems.size && ((owner as StorageImageFragment).recyclerView.adapter as ImageGridAdapter).getItemViewType(i) == 1) 3 else 1
            }
        }
    }
}
