/*
 * Thread-safe lazy value that uses double-checked locking.
 */
package app.types

import java.io.Serializable

class SyncLazy<out T>(initializer: () -> T) : Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer

    @Volatile
    private var cachedValue: Any? = UNINITIALIZED_VALUE

    private val lock = this

    override val value: T
        get() {
            val v1 = cachedValue
            // The volatile read lets calls after initialization skip the lock entirely.
            if (v1 !== UNINITIALIZED_VALUE) {
                @Suppress("UNCHECKED_CAST")
                return v1 as T
            }

            // The lock is the instance itself, so outside code synchronizing on this object
            // contends with initialization.
            return synchronized(lock) {
                val v2 = cachedValue
                if (v2 !== UNINITIALIZED_VALUE) {
                    @Suppress("UNCHECKED_CAST") (v2 as T)
                } else {
                    // If the initializer throws, `cachedValue` stays uninitialized and
                    // `initializer` is kept, so the next read retries.
                    val typedValue = initializer!!()
                    cachedValue = typedValue
                    // Dropping the initializer after success releases whatever it captured;
                    // `cachedValue` is set first, so later reads never reach the `!!`.
                    initializer = null
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = cachedValue !== UNINITIALIZED_VALUE

    /**
     * Does not trigger initialization when the value is unset.
     */
    override fun toString(): String =
        if (isInitialized()) value.toString() else "Lazy value not initialized yet."
}

/** Marks a SyncLazy whose initializer has not run yet. */
private object UNINITIALIZED_VALUE
