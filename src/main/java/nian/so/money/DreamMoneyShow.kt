/*
 * Pairs a Dream with a mutable selection flag that starts unselected.
 */
package nian.so.money

import nian.so.model.Dream

data class DreamMoneyShow(
        val dream: Dream,
        var selected: Boolean = false
)
