package nian.so.progress

import d.a_2
import nian.so.model.Step

/**
 * Equal only when the dream matches and the steps match in order.
 */
@a_2
data class ProgressShow(@field:a_2 val pDream: ProgressDream, @field:a_2 val steps: List<Step>)
