/*
 * Carries one money record's fields; saveStep fills it, Gson writes it as a new Step's content,
 * and @Keep preserves its names.
 */
package nian.so.money

import androidx.annotation.Keep

@Keep
class StepMoneyContent(
    var type: Int = 0, // 0 支出 1 收入
    var mtype: Int = 0, // 0 默认
    var value: Double = 0.0,
    var info: String = "",
    var tags: String = "", // type内的二级分类, 以逗号分割
    var createTime: String = ""
) {

    override fun toString(): String {
        return "StepMoneyContent(type=$type, mtype=$mtype, value=$value, info='$info', tags='$tags', createTime='$createTime')"
    }
}
