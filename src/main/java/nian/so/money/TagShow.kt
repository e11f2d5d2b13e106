package nian.so.money

import d.a_2

/**
 * 显示标签
 */
@a_2
data class TagShow(var name: String, var index: Int, var selected: Boolean = false, val color: String? = "")
