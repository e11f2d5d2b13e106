/*
 * Wraps one blacklist path string for display in the list.
 */
package nian.so.music.blacklist

data class MusicBlackShow(val item: String)
