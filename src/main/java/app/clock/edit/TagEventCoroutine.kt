package app.clock.edit

import kotlinx.coroutines.delay
import nian.so.event.NianStringEvent
import nian.so.money.TagShow
import org.greenrobot.eventbus.EventBus

/**
 * After 200 ms, posts the tag name as event 119, then refreshes.
 */
suspend fun tagEventCoroutine(tag: TagShow, callback: TagSelectFragment) {
    delay(200)
    EventBus.getDefault().post(NianStringEvent(119, tag.name))
    callback.refresh()
}
