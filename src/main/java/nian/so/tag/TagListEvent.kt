/*
 * Carries tag names plus a step id, which is -1 when none is given.
 */
package nian.so.tag

import java.util.ArrayList

data class TagListEvent(val tags: ArrayList<String>, val stepId: Long = -1)
