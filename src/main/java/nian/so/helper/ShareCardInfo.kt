package nian.so.helper

/**
 * image may be null, and a null list is not equal to an empty one.
 */
data class ShareCardInfo(
    val type: Int,
    val position: Int,
    val image: ArrayList<String>?,
)
