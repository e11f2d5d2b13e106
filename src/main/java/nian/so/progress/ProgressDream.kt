/*
 * Bundles a Dream with its ProgressDreamMenu settings in a single value.
 */
package nian.so.progress

import androidx.annotation.Keep
import nian.so.model.Dream

@Keep
data class ProgressDream(@field:Keep val dream: Dream, @field:Keep val menu: ProgressDreamMenu)
