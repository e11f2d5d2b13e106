package sa.nian.so.filepicker.models

/** One media file found by the media store: its id and path. */
class Media(val id: Long, val path: String)
