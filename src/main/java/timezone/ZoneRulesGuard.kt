package timezone

import java.util.concurrent.atomic.AtomicBoolean

/** Set once the app has installed its time-zone rules. */
object ZoneRulesGuard {
    @JvmField
    val initialized = AtomicBoolean(false)
}
