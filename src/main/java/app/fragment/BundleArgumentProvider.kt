/*
 * Lazy argument reader: kind 0 yields lineSpace, any other kind yields stepId; the defaults apply
 * only when arguments are null.
 */
package app.fragment

import kotlin.jvm.internal.Lambda

internal class BundleArgumentProvider(val fragment: StepDetailFragment2, val kind : Int): Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> fragment.arguments?.getDouble("lineSpace") ?: 1.3
        else -> fragment.arguments?.getLong("stepId") ?: 0L
    }
}
