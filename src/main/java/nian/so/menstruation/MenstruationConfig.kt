package nian.so.menstruation

import annotations.DataModel

/**
 * An immutable settings holder; use copy() to derive changed instances.
 */
@DataModel
data class MenstruationConfig(val t1: Int, val t2: Int, val s3: Boolean)
