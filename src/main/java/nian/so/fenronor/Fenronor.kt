/*
 * Holds one titled text with author, dynasty, paragraph lines and notes; id stays mutable and
 * selected defaults to false.
 */
package nian.so.fenronor

import androidx.annotation.Keep

@Keep
data class Fenronor(
        var id: Long,
        val title: String,
        val author: String,
        val paragraphs: List<String>,
        val dynasty: String,
        val notes: List<String>,
        val selected: Boolean = false
)
