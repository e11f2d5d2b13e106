package nian.so.stepdetail

import d.a_2
import nian.so.model.Step

/**
 * Wraps one Step; the adapter uses its id as the row's stable id.
 */
@a_2
data class ReplyInfoView(
    val step: Step
)
