package nian.so.view

/**
 * 拖动的监听 adapter 用
 */
interface ItemTouchHelperAdapter {
    /**
     * 拖动行
     */
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    /**
     * 行删除
     */
    fun onItemDismiss(position: Int)
}
