/*
 * Carries one integer value, which defaults to 0 when none is given.
 */
package nian.so.event

data class MainMenuEmptyEvent(val value: Int = 0)
