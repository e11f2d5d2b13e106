package app.coroutines

import A2.v_2
import app.task.BufferedProducer

/** Produces the value for [key] from [cache]. */
class SuspendCacheLoadLambda(
    private val cache: BufferedProducer,
    private val key: Long?
) : suspend (v_2) -> Any? {
    override suspend fun invoke(scope: v_2): Any? {
        // The key goes through unchanged, null included; the scope argument is unused.
        return cache.produce(key)
    }
}
