/*
 * Callback for a click on a video item, given that item's list position.
 */
package nian.so.view

interface VideoItemClick {
    fun onClick(position: Int)
}
