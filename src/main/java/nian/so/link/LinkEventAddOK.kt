/*
 * Posted after adding a link; a true flag clears the form.
 */
package nian.so.link

data class LinkEventAddOK(val flag: Boolean = true)
