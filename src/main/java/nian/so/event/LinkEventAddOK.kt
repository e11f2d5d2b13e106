/*
 * Carries one boolean flag, which is true when no argument is given.
 */
package nian.so.event

data class LinkEventAddOK(val flag: Boolean = true)
