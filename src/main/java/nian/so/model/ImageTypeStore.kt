/*
 * Holds lookup tables for ImageStore's image type codes. stepTypes gives the file-name prefix that
 * ImageStore strips to read a timestamp, and codes missing from it parse with an empty prefix.
 * stepTypeNames gives a Chinese display label, including labels for the codes marked 未使用 (unused),
 * such as 12–15 and 23–25, which ImageStore assigns when no owner is found.
 */
package nian.so.model

object ImageTypeStore {

    val stepTypes = mutableMapOf<Int, String>()

    init {
        stepTypes[1] = "step"
        stepTypes[2] = "dream"
        stepTypes[3] = "dreambg"
        stepTypes[4] = "share"
        stepTypes[5] = "card_month"
        stepTypes[6] = "head"
        stepTypes[7] = "unkonw"
        stepTypes[8] = "stepCamera"
        stepTypes[9] = "stepCameraRaw"
        stepTypes[10] = "card_year"
        stepTypes[11] = "card_"
        stepTypes[18] = "cc_day_bg_"
        stepTypes[19] = "cc_night_bg_"
        stepTypes[20] = "money_"
        stepTypes[21] = "countdown_"
        stepTypes[22] = "mdimg_"
    }

    private val stepTypeNames = mutableMapOf<Int, String>()

    init {
        stepTypeNames[6] = "头像"
        stepTypeNames[2] = "记本封面"
        stepTypeNames[3] = "记本背景"
        stepTypeNames[1] = "进展"
        stepTypeNames[8] = "拍照"
        stepTypeNames[9] = "拍照原图"
        stepTypeNames[4] = "制卡"
        stepTypeNames[5] = "月卡"
        stepTypeNames[10] = "年卡"
        stepTypeNames[20] = "账本"
        stepTypeNames[22] = "md"
        stepTypeNames[11] = "卡片"
        stepTypeNames[21] = "倒数日"
        stepTypeNames[18] = "日间背景"
        stepTypeNames[19] = "夜间背景"
        stepTypeNames[7] = "未知"
        stepTypeNames[15] = "进展 未使用"
        stepTypeNames[13] = "记本封面 未使用"
        stepTypeNames[14] = "记本背景 未使用"
        stepTypeNames[12] = "头像 未使用"
        stepTypeNames[23] = "md 未使用"
        stepTypeNames[24] = "日间背景 未使用"
        stepTypeNames[25] = "夜间背景 未使用"
        stepTypeNames[26] = "倒数日 未使用"
    }

    /**
     * Codes without a label, such as 16 and 17, return 未知.
     */
    fun queryTypeOfName(typeOf: Int): String {
        val s = stepTypeNames[typeOf]
        if (s == "unkonw") {
            return "未使用"
        }
        return s ?: "未知"
    }
}
