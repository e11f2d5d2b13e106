/*
 * Carries the song whose selection changed to whoever receives this event.
 */
package nian.so.music

data class MusicSelectedChangeEvent(val song: Song)
