package nian.so.helper

/**
 * The content layout of a step from its text and images: one or several pictures, with or
 * without text, or text alone (Const.STEP_TYPE_*).
 */
object StepTypeHelper {
    @JvmStatic
    fun getType(content: String?, images: List<String>?): Int {
        val count = images?.size ?: 0
        val hasText = !content.isNullOrBlank()
        return when {
            count > 1 -> if (hasText) Const.STEP_TYPE_MULTI_PIC_TEXT else Const.STEP_TYPE_MULTI_PIC
            count == 1 -> if (hasText) Const.STEP_TYPE_SINGLE_PIC_TEXT else Const.STEP_TYPE_SINGLE_PIC
            else -> Const.STEP_TYPE_TEXT
        }
    }
}
