/*
 * Wraps a single Step so the reply list can hold it.
 */
package nian.so.reply

import nian.so.model.Step

data class ReplyInfoView(
    val step: Step
)
