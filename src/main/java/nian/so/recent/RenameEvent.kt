package nian.so.recent

/**
 * Posted when the user renames an entry of the home recent list: every entry of this type takes
 * the new name.
 */
data class RenameEvent(val type: Int, val name: String)
