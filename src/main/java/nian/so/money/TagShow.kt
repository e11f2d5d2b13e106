package nian.so.money

import androidx.annotation.Keep

/**
 * 显示标签
 */
@Keep
data class TagShow(var name: String, var index: Int, var selected: Boolean = false, val color: String? = "")
