/*
 * Pairs a setting type code with its float value.
 */
package nian.so.sharecard

data class StyleChangeEvent(
    val type: Int//修改的配置类型
    , val value: Float//配置的Value
)
