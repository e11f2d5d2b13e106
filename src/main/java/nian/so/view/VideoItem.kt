/*
 * Holds a video's image and path strings, its width and height, and vRotation kept as a String.
 */
package nian.so.view

data class VideoItem(
    val image: String,
    val path: String,
    val width: Int,
    val height: Int,
    val vRotation: String
)
