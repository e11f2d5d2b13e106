package nian.so.tcpserver

// 实现和服务器通信的协议格式

class BaseMsgOfDream(

    val version: Int,       // 版本信息
    val module: String,     // 操作模块
    val action: String,      // 动作（get,post,delete,put）
    var desc: String,
    var content: List<DreamShort>?
)
