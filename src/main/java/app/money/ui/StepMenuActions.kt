/*
 * Runs one step menu action chosen by kind. Kinds 0 and 1 post an event on the default EventBus.
 * When the "type" argument is negative, that event is a MoneyItemBottomMenuEvent with the step id,
 * the list position and an action code of 1 or 2. Otherwise it is a NianLongEvent with code 160 or
 * 161 and the step id. Any other kind copies the loaded note to the clipboard.
 */
package app.money.ui

import nian.so.event.MoneyItemBottomMenuEvent
import nian.so.event.NianLongEvent
import nian.so.helper.copyTextToClipboard
import org.greenrobot.eventbus.EventBus

class StepMenuActions(private val fragment: StepDetailFragment2, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                // a negative type means the menu was opened from the money list
                if ((fragment.arguments?.getInt("type") ?: -1) < 0) {
                    EventBus.getDefault().post(
                        MoneyItemBottomMenuEvent(
                            StepDetailFragment2.getStepId(fragment),
                            fragment.arguments?.getInt("position") ?: -1,
                            1
                        )
                    )
                } else {
                    EventBus.getDefault().post(NianLongEvent(160, StepDetailFragment2.getStepId(fragment)))
                }
            }

            1 -> {
                if ((fragment.arguments?.getInt("type") ?: -1) < 0) {
                    EventBus.getDefault().post(
                        MoneyItemBottomMenuEvent(
                            StepDetailFragment2.getStepId(fragment),
                            fragment.arguments?.getInt("position") ?: -1,
                            2
                        )
                    )
                } else {
                    EventBus.getDefault().post(NianLongEvent(161, StepDetailFragment2.getStepId(fragment)))
                }
            }

            else -> {
                // If the note has not loaded yet, the copy is skipped.
                fragment.info?.let {
                    fragment.activity?.copyTextToClipboard(msg = it)
                }
            }
        }
    }
}
