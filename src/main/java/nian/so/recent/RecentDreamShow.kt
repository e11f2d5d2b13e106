/*
 * Holds a recent-list entry's type code and display name, both mutable.
 */
package nian.so.recent

import androidx.annotation.Keep

@Keep
data class RecentDreamShow(var type: Int, var name: String)
