package app.coroutines

import A2.A_2
import A2.v_2

/** Awaits [source] and passes the result to [consumer]. */
class SuspendConsumerLambda(
    private val consumer: (Any?) -> Unit,
    private val source: A_2
) : suspend (v_2) -> Unit {
    override suspend fun invoke(scope: v_2) {
        // The scope argument is unused; if Q throws, consumer never runs.
        consumer.invoke(source.Q())
    }
}
