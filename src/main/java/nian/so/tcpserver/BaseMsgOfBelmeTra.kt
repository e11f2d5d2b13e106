/*
 * Message envelope holding a version, module, action, description and an optional list of
 * StepShort items.
 */
package nian.so.tcpserver

class BaseMsgOfBelmeTra(

    val version: Int,       // 版本信息
    val module: String,     // 操作模块
    val action: String,      // 动作（get,post,delete,put）
    var desc: String,
    var content: List<StepShort>?
)
