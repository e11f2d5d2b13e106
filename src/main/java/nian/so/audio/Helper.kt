/*
 * Intent action strings shared by clock and audio broadcasts and notifications.
 */
package nian.so.audio

const val ACTION_CLOCK_NFC_STOP = "nian.so.clock.nfc_stop"
const val ACTION_CLOCK_NFC_START = "nian.so.clock.nfc_start"
const val ACTION_CLOCK_NOTIFY_STOP = "nian.so.clock.notify_stop"

const val ACTION_AUDIO_PLAY_CLEAR = "nian.so.audio.play_clear"
