package nian.so.recent

/**
 * A dream group (tag) on the home page, stored by name in the global config's dreamTags.
 */
data class DreamTag(var name: String = "")
