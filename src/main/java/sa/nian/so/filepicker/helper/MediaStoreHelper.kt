/*
 * getDirs runs one synchronous media store query and walks the cursor, filing each file under its
 * bucket in first-seen order. It passes the folders to the callback on the calling thread.
 */
package sa.nian.so.filepicker.helper

import android.content.ContentResolver
import android.os.Bundle
import android.provider.MediaStore
import sa.nian.so.filepicker.loadercallbacks.FileResultCallback
import sa.nian.so.filepicker.models.Media
import sa.nian.so.filepicker.models.PhotoDirectory

/**
 * Queries the media store and groups the files by folder. EXTRA_FILE_TYPE 3 asks for videos, any
 * other type for images; SHOW_GIF false leaves GIF images out.
 */
object MediaStoreHelper {

    fun getDirs(resolver: ContentResolver, args: Bundle, callback: FileResultCallback<PhotoDirectory>) {
        // When the type is missing it defaults to 1, so images are queried.
        val isVideo = args.getInt("EXTRA_FILE_TYPE", 1) == 3
        val uri = if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME
        )
        var selection: String? = null
        var selectionArgs: Array<String>? = null
        // The GIF filter applies only to images, and because SHOW_GIF defaults to false, GIFs stay
        // out unless the caller asks for them.
        if (!isVideo && !args.getBoolean("SHOW_GIF", false)) {
            selection = MediaStore.MediaColumns.MIME_TYPE + "!=?"
            selectionArgs = arrayOf("image/gif")
        }
        // The rows come newest first and LinkedHashMap keeps insertion order, so the folder
        // holding the newest file comes first and each folder's list stays newest first.
        val dirs = LinkedHashMap<String, PhotoDirectory>()
        resolver.query(uri, projection, selection, selectionArgs, MediaStore.MediaColumns.DATE_ADDED + " DESC")?.use { c ->
            while (c.moveToNext()) {
                // Cursor indices follow the projection order; rows without a path are skipped.
                val path = c.getString(1) ?: continue
                val bucketId = c.getString(2) ?: ""
                // A folder's name is taken from its first, newest row, and files with no bucket id
                // all share one group.
                val dir = dirs.getOrPut(bucketId) { PhotoDirectory(bucketId, c.getString(3) ?: "") }
                dir.medias.add(Media(c.getLong(0), path))
            }
        }
        // If the query returns null, the callback still runs, with an empty list.
        callback.onResultCallback(dirs.values.toList())
    }
}
