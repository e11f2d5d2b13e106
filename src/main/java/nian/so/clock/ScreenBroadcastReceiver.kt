/*
 * Integer codes for the screen on, screen off and user present actions.
 */
package nian.so.clock

const val ACTION_SCREEN_ON = 1
const val ACTION_SCREEN_OFF = 2
const val ACTION_USER_PRESENT = 3
