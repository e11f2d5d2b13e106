/*
 * Immutable bundle of user settings where only userid may be null; @Keep stops code shrinkers from
 * removing or renaming the class.
 */
package nian.so.helper

import androidx.annotation.Keep

@Keep
data class SettingConfig(
    val userName: String,
    val nightMode: Boolean,
    val stepContentLength: Boolean,
    val stepCardTime: Boolean,
    val newTodoPosition: String,
    val homeDreamSize: Int,
    val dayStart: String,
    val userid: String?,
    val stepECD: String,
    val stepECN: String
)
