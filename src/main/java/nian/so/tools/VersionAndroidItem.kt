package nian.so.tools

import annotations.Parcelize

/**
 * current is false unless a caller passes true.
 */
@Parcelize
data class VersionAndroidItem(
    val id: Long,
    val name: String,
    val version: String,
    val date: String,
    val api: String,
    val current: Boolean = false
) {

}
