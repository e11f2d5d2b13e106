/*
 * Holds one companion constant, EMPTY, which @JvmField exposes to Java callers as a static field.
 */
package strings

import kotlin.jvm.internal.r_2

abstract class StringSearch {
    companion object {
        @JvmField
        val EMPTY = r_2(1)
    }
}
