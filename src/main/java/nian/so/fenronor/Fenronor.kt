package nian.so.fenronor

import annotations.DataModel

/**
 * selected defaults to false; id stays mutable after construction.
 */
@DataModel
data class Fenronor(
        var id: Long,
        val title: String,
        val author: String,
        val paragraphs: List<String>,
        val dynasty: String,
        val notes: List<String>,
        val selected: Boolean = false
)
