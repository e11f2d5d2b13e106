/*
 * Fills a ChatSelectFragment's lists from the store in one of two modes, chosen by whether the
 * fragment has a dream id above zero. Both modes rebuild selectedItems and chatItems from scratch
 * and add the chat items in reversed query order. load returns the result of the last addAll, so
 * it is true only when at least one chat item was added.
 */
package app.actions

import app.core.CommonHelpers
import nian.so.chattext.ChatTextItem
import nian.so.chattext.ChatTextSelected
import nian.so.helper.getChatTextItem
import nian.so.helper.uuid
import nian.so.model.NianStore
import nian.so.model.queryAllDreamByType
import nian.so.model.queryStepById
import nian.so.model.queryStepByDreamId
import nian.so.model.queryStepByType
import nian.so.view.DreamSelected

internal class ChatItemLoader(private val fragment: ChatSelectFragment) {
    suspend fun load(): Boolean {
        val dreamList = NianStore.getInstance().queryAllDreamByType("introspect")
        val selectedDreamList = mutableListOf<DreamSelected>()

        if (dreamList.isNotEmpty()) {
            selectedDreamList.addAll(dreamList.map { DreamSelected(it, false) })
        }

        fragment.selectedItems.clear()
        // The dream being shown is left out of the candidates, and each candidate starts
        // unselected.
        fragment.selectedItems.addAll(selectedDreamList.filter { it.dream.id != fragment.getDreamId() })

        return if (fragment.hasDream()) {
            fragment.selectedDream = CommonHelpers.findDreamById(NianStore.getInstance(), fragment.getDreamId())
            val stepList = NianStore.getInstance().queryStepByDreamId(fragment.getDreamId())

            val itemList = stepList.mapNotNull { step ->
                val item = when (step.type) {
                    // Only steps of type 405 and 406 become chat items, with the second argument 1
                    // and 0 respectively. mapNotNull drops steps of any other type.
                    405 -> ChatTextItem(step.content, 1)
                    406 -> ChatTextItem(step.content, 0)
                    else -> null
                }
                item?.let { ChatTextSelected(step, it, false) }
            }

            fragment.chatItems.clear()
            fragment.chatItems.addAll(itemList.reversed())
        } else {
            // Without a dream, the channel comes from the step whose id was passed as stepId. If
            // no such step exists, INVALID_CHAT is used.
            fragment.selectedChat = NianStore.getInstance().queryStepById(fragment.stepIdLazy.value)?.let {
                ChatChannel(it.id, it.content, it.uuid(), true)
            } ?: ChatChannel.INVALID_CHAT
            val newSteps = NianStore.getInstance().queryStepByType(708)
            val converted = newSteps.map { step ->
                    ChatTextSelected(step, step.content.getChatTextItem(), false)
                }.filter {
                    // Without a valid channel only steps that have no channel uuid are kept
                    if (fragment.selectedChat.stepId == -1L && it.step.uuid().isBlank()) {
                        true
                    } else {
                        fragment.selectedChat.stepId > 0L && fragment.selectedChat.uuid == it.step.uuid()
                    }
                }
            fragment.chatItems.clear()
            fragment.chatItems.addAll(converted.reversed())
        }
    }
}
