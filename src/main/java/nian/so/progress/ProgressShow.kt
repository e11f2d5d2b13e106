/*
 * Groups one ProgressDream with a list of Step records.
 */
package nian.so.progress

import androidx.annotation.Keep
import nian.so.model.Step

@Keep
data class ProgressShow(@field:Keep val pDream: ProgressDream, @field:Keep val steps: List<Step>)
