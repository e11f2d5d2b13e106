/*
 * Event that makes the home screen toggle its directory-pick panel.
 */
package nian.so.music

data class MusicDirPickPanelStateEvent(val value: Int = 0)
