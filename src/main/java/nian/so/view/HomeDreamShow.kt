/*
 * Immutable value pairing an integer type and a dream tag with a list of dreams.
 */
package nian.so.view

import androidx.annotation.Keep
import nian.so.model.Dream
import nian.so.recent.DreamTag

@Keep
data class HomeDreamShow(val type: Int, val dreams: List<Dream>, val tag: DreamTag)
