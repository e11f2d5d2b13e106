package photo

/**
 * The newest image of a MediaStore bucket; dateModified is in seconds.
 */
data class LatestPhoto(
    val id: Long,
    val mimeType: String?,
    val size: Long,
    val bucketName: String?,
    val displayName: String?,
    val dateModified: Long,
)
