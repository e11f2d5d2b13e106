package nian.so.model

/**
 * 传递的message
 */
data class BaseMsg(
        val version: Int,
        val module: String,
        val action: String,  // 动作
        val desc: String?,
        val content: String?
)
