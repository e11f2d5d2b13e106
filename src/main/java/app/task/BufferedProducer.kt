/*
 * Base for producers whose single data field holds, depending on the constructor, a bounded queue,
 * a main-thread coroutine scope or a LaunchLambda. Each operation casts data to the one shape it
 * needs. So enqueue works only on queue instances, launchDelayed only on kind 2 instances and
 * createFlow only on instances built from a LaunchLambda; any other shape throws
 * ClassCastException. Subclasses supply produce, which launchDelayed runs off the main thread.
 */
package app.task

import app.flow.ChannelFlow
import app.flow.Flow
import app.flow.FlowFactory
import app.flow.LaunchLambda
import app.flow.Producer
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.util.ArrayDeque

abstract class BufferedProducer : Producer {

    val data: Any

    constructor(kind: Int) {
        data = when (kind) {
            // kind 2 holds a main-thread scope, every other kind a bounded queue
            2 -> CoroutineScope(
                SupervisorJob() + Dispatchers.Main + CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }
            )
            else -> ArrayDeque<Any>(20)
        }
    }

    constructor(factory: LaunchLambda) {
        data = factory
    }

    fun enqueue(item: DeleteDialogListener) {
        // Once 20 items are held, further items are dropped silently instead of growing the queue.
        if ((data as ArrayDeque<*>).size < 20) {
            (data as ArrayDeque<Any>).offer(item)
        }
    }

    override fun createFlow(factory: FlowFactory): Flow<*> {
        return ChannelFlow(2, data as LaunchLambda)
    }

    companion object {
        @JvmStatic
        fun launchDelayed(loader: BufferedProducer, key: Long?, callback: (Any?) -> Unit) {
            val scope = loader.data as CoroutineScope
            // produce in the background, deliver the result on the main thread
            val deferred = scope.async(Dispatchers.Default) { loader.produce(key) }
            scope.launch(Dispatchers.Main) { callback(deferred.await()) }
        }
    }

    abstract suspend fun produce(key: Long?): Any?
}
