/*
 * Holds two strings as an immutable data class, kept by @Keep from removal during code shrinking.
 */
package nian.so.template

import androidx.annotation.Keep

@Keep
data class TemplateItem(
    val a: String,
    val b: String
)
