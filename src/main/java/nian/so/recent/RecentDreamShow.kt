package nian.so.recent

import d.a_2

/**
 * Both fields are var. Editing them changes equals and hashCode for an instance already held in a
 * set.
 */
@a_2
data class RecentDreamShow(var type: Int, var name: String)
