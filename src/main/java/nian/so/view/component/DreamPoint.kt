/*
 * Holds an immutable pair of integer x and y coordinates.
 */
package nian.so.view.component

data class DreamPoint(val x: Int, val y: Int)
