/*
 * Wraps one Step for the reply list, which reads its id, content and createAt.
 */
package nian.so.stepdetail

import androidx.annotation.Keep
import nian.so.model.Step

@Keep
data class ReplyInfoView(
    val step: Step
)
