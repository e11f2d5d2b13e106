/*
 * Pairs a dream with one of its steps for a single summary row.
 */
package nian.so.summary

import nian.so.model.Dream
import nian.so.model.Step

data class DreamRecentStep(val dream: Dream, val step: Step)
