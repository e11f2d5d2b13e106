/*
 * Holds one Android version entry; current defaults to false.
 */
package nian.so.tools

import androidx.annotation.Keep

@Keep
data class VersionAndroidItem(
    val id: Long,
    val name: String,
    val version: String,
    val date: String,
    val api: String,
    val current: Boolean = false
) {

}
