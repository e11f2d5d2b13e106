package nian.so.money

import nian.so.model.Dream

// 列表Item
data class DreamShow(
    val dream: Dream,
    var selected: Boolean = false
)
