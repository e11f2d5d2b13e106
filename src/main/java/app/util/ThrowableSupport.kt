package app.util

import java.lang.reflect.Method

object ThrowableSupport {
    /**
     * Null when Throwable has no public addSuppressed(Throwable) method, so callers must check
     * first.
     */
    val addSuppressedMethod: Method?

    init {
        val methods = Throwable::class.java.methods
        addSuppressedMethod = methods.firstOrNull {
            it.name == "addSuppressed" &&
                it.parameterTypes.size == 1 &&
                it.parameterTypes[0] == Throwable::class.java
        }
        // Looked up as well, but the result is not kept
        methods.firstOrNull { it.name == "getSuppressed" }
    }
}
