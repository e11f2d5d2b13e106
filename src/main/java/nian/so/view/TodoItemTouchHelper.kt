/*
 * Four abstract callbacks that take list positions, for item moves, deletion and releasing the
 * selection; implementers supply all the behaviour.
 */
package nian.so.view

interface TodoItemTouchHelper {

    fun onMoved(fromPos: Int, toPos: Int)

    fun onItemMove(from: Int, to: Int)

    fun releaseSelected()

    fun onItemDelete(position: Int)
}
