/*
 * Pairs a Dream with a selection flag that can change in place.
 */
package nian.so.view

import nian.so.model.Dream

data class DreamSelected(
        val dream: Dream,
        var selected: Boolean
)
