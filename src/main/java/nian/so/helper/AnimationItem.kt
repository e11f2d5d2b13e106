/*
 * Holds a display name paired with an Android resource id; @Keep stops R8 from removing or
 * renaming it.
 */
package nian.so.helper

import androidx.annotation.Keep

@Keep
class AnimationItem(val name: String, val resourceId: Int)
