/*
 * Name-value pair of strings whose value can be reassigned, unlike name.
 */
package nian.so.color

import androidx.annotation.Keep

@Keep
data class StepColorItem(val name: String, var value: String)
