package nian.so.chattext

import d.DataModel
import nian.so.model.Step

/**
 * 保存步骤选择与否
 */
@DataModel
data class ChatTextSelected(
    val step: Step,
    val chat: ChatTextItem,
    var selected: Boolean
)
