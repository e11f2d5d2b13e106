/*
 * Two callbacks a view holder implements; callers decide when selection and release occur.
 */
package nian.so.view

interface ItemTouchHelperViewHolder {

    /**
     * 被选中时的回调
     */
    fun onItemSelected()

    /**
     * 滑动释放后的回调
     */
    fun onItemClear()

}
