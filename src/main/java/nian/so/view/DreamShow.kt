/*
 * Holds a Dream with a selection flag that can be flipped in place.
 */
package nian.so.view

import nian.so.model.Dream

data class DreamShow(val dream: Dream, var selected: Boolean)
