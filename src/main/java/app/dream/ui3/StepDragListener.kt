/*
 * Reorders the image paths of a StepImageGridFragment while an image is dragged: each location
 * event moves the dragged path into the cell under the pointer and rebinds the grid, and a drop or
 * drag end restores visibility and resets the drag state. The owner's selectedIndex holds the cell
 * the dragged item currently fills, and pendingRefresh blocks a second reorder while one is
 * running.
 */
package app.dream.ui3

import android.view.DragEvent
import android.view.View

class StepDragListener(private val owner: StepImageGridFragment) : View.OnDragListener { // StepDragListener
    override fun onDrag(v: View, event: DragEvent): Boolean {
        try {
            val dragged = event.localState as View // 被拖动的View
            when (event.action) {
                DragEvent.ACTION_DRAG_LOCATION -> { // 拖动过程中
                    if (dragged == v) return true
                    val cell = StepImageGridFragment.cellIndexAt(owner, event.x, event.y) // 将要填充的索引
                    if (cell == -1) return true
                    val selectedIndex = owner.selectedIndex
                    // Example: paths [a,b,c], selectedIndex 0, cell 2: filtering out a gives
                    // [b,c], inserting a at 2 gives [b,c,a]; every copy of a repeated path is
                    // filtered out and one is reinserted.
                    if (selectedIndex != -1 && selectedIndex != cell && !owner.pendingRefresh) { // selectedIndex 表示的是被拖动项原本应该填充的位置
                        owner.pendingRefresh = true
                        val allPathStrList = owner.allPaths
                        val path = allPathStrList[selectedIndex].toString()
                        // extraSlots is only scratch space here, emptied before and after the
                        // rebuild.
                        owner.extraSlots.clear()
                        owner.extraSlots.addAll(allPathStrList.filter { it != path })
                        owner.extraSlots.add(cell, path) // 被拖动项应该填充到 cell 位置
                        allPathStrList.clear()
                        allPathStrList.addAll(owner.extraSlots)
                        owner.extraSlots.clear()
                        StepImageGridFragment.bindImages(owner) // 重新布置被填充项的位置
                        owner.pendingRefresh = false
                    }
                    owner.selectedIndex = cell
                }
                DragEvent.ACTION_DRAG_ENDED -> { // 拖动结束
                    if (event.result.not()) dragged.visibility = View.VISIBLE // 如果没有成功放置，则恢复拖动图片的可见性
                    owner.selectedIndex = -1
                    owner.pendingRefresh = false
                }
                DragEvent.ACTION_DROP -> {
                    dragged.visibility = View.VISIBLE
                    owner.selectedIndex = -1
                    owner.pendingRefresh = false
                }
            }
        } catch (ex: Exception) {
            // Any exception, including a localState that is not a View, is passed to
            // printException and the event still returns true.
            owner.printException(ex)
        }
        // Returning true for every event keeps this view receiving the rest of the drag.
        return true
    }
} // StepDragListener
