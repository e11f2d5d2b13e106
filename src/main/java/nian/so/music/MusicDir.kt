package nian.so.music

/**
 * A folder that holds songs: its short name and its path below the storage root.
 */
data class MusicDir(val name: String, val path: String)
