/*
 * Event carrying the list position of a picked music directory.
 */
package nian.so.music

data class MusicDirPickEvent(val position: Int)
