package nian.so.progress

import d.a_2
import nian.so.model.Dream

/**
 * Pairs a dream with its menu; equality needs both to match.
 */
@a_2
data class ProgressDream(@field:a_2 val dream: Dream, @field:a_2 val menu: ProgressDreamMenu)
