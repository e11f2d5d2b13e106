package sa.nian.so.filepicker.models

/** A folder (media store bucket) and the media files found in it, newest first. */
class PhotoDirectory(val bucketId: String, val name: String) {
    val medias = ArrayList<Media>()
}
