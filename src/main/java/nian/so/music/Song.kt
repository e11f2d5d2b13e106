package nian.so.music

import java.io.Serializable

/**
 * One audio file from the MediaStore; data is its file path.
 */
data class Song(
    val id: Long,
    val title: String?,
    val trackNumber: Int,
    val duration: Long,
    val data: String,
    val artistName: String?
) : Serializable
