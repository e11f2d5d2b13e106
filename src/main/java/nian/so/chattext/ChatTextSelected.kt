package nian.so.chattext

import androidx.annotation.Keep
import nian.so.model.Step

/**
 * 保存步骤选择与否
 */
@Keep
data class ChatTextSelected(
    val step: Step,
    val chat: ChatTextItem,
    var selected: Boolean
)
