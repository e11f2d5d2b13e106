package nian.so.outline

import androidx.annotation.Keep

/**
 * The JSON content of an outline step: its position, text, depth and fold state.
 */
@Keep
data class ContentOfOutline(
    var index: Int = 0,
    val title: String = "",
    val translate: String = "",
    val level: Int = 0,
    var showTitle: Boolean = true,
    var showChild: Boolean = true,
)
