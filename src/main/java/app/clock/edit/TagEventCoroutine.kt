package app.clock.edit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import nian.so.event.NianStringEvent
import nian.so.money.TagShow
import org.greenrobot.eventbus.EventBus

/**
 * After 200 ms, posts the tag name as event 119, then closes the tag sheet.
 */
suspend fun tagEventCoroutine(tag: TagShow, callback: TagSelectFragment) {
    delay(200)
    EventBus.getDefault().post(NianStringEvent(119, tag.name))
    callback.dismiss()
}

/** The same job as a coroutine body, in the form that ActionHandler launches it. */
class TagEventCoroutine(
    private val tag: TagShow,
    private val callback: TagSelectFragment,
    private val completion: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = tagEventCoroutine(tag, callback)
}
