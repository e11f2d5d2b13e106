/*
 * Holds one project's id, name, path and license, with hasPermission defaulting to false.
 */
package nian.so.view

import androidx.annotation.Keep

@Keep
data class Project(
    val id: Long,
    val name: String,
    val path: String,
    val license: String,
    val hasPermission: Boolean = false
    )
