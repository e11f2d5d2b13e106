/*
 * Handles every button of the editor dialog, choosing the behaviour by the action code given at
 * construction. Save reads the step again on the IO dispatcher and rebuilds its record from the
 * six unit views and the note text. It then writes the step back with a new updateAt and posts
 * event 147. Delete removes the step and posts the same event. Both wait 200 ms and then dismiss
 * the dialog. Unit clicks only redraw a row and write nothing until save.
 */
package app.calendar

import android.view.View
import android.widget.EditText
import app.core.CommonHelpers
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.deleteStep
import nian.so.model.queryStepById
import nian.so.model.updateStep
import app.util2.AppLogHelper

class MenstruationClickListener(
    private val fragment: MenstruationEditFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            MenstruationEditFragment.ACTION_SAVE -> {
                fragment.launch {
                    withContext(Dispatchers.IO) {
                        NianStore.getInstance().queryStepById(fragment.stepId)?.let { step ->
                            val oldRec = parseMenstruationRecord(step.content)
                            // If the step is gone or its content does not parse, nothing is
                            // written, yet the toast and dismiss below still run.
                            if (oldRec != null) {
                                // Checks the highest unit first, so the saved level is the highest
                                // unit selected. If units 1 and 3 are both selected, cycle1Level is 3.
                                val cycle1Level = when {
                                    fragment.cycle1Unit3.type == 1 -> 3
                                    fragment.cycle1Unit2.type == 1 -> 2
                                    fragment.cycle1Unit1.type == 1 -> 1
                                    else -> 0
                                }
                                val cycle2Level = when {
                                    fragment.cycle2Unit3.type == 1 -> 3
                                    fragment.cycle2Unit2.type == 1 -> 2
                                    fragment.cycle2Unit1.type == 1 -> 1
                                    else -> 0
                                }
                                val note = fragment.requireView().findViewById<EditText>(R.id.content).text.toString() ?: ""
                                // copy keeps every other field of the stored record, such as d and
                                // r, and replaces only the two levels and the note.
                                val rec = oldRec.copy(t1 = cycle1Level, t2 = cycle2Level, i = note)
                                // updateAt is in whole seconds, so 5_250 ms since the epoch gives
                                // 5.
                                val now = System.currentTimeMillis() / 1000
                                step.updateAt = now
                                step.content = GsonHelper.getInstance().toJson(rec)
                                NianStore.getInstance().updateStep(step)
                                CommonHelpers.postEvent(147, EventBus.getDefault())
                            }
                        }
                    }
                    // This runs only after the IO block returns, because withContext suspends
                    // until the write and the event post are done.
                    delay(200L)
                    AppLogHelper.showToast(0, "已更新")
                    fragment.dismiss()
                }
            }
            MenstruationEditFragment.ACTION_DELETE -> {
                fragment.launch {
                    NianStore.getInstance().deleteStep(fragment.stepId)
                    CommonHelpers.postEvent(147, EventBus.getDefault())
                    delay(200L)
                    fragment.dismiss()
                }
            }
            // Clicking unit n of a row fills units 1 to n. No click clears a row, so once a level
            // is set from the dialog it cannot go back to 0.
            MenstruationEditFragment.ACTION_1_1 -> fragment.showStartOnly(1)
            MenstruationEditFragment.ACTION_1_2 -> fragment.showPartialState(1)
            MenstruationEditFragment.ACTION_1_3 -> fragment.showFullState(1)
            MenstruationEditFragment.ACTION_2_1 -> fragment.showStartOnly(2)
            MenstruationEditFragment.ACTION_2_2 -> fragment.showPartialState(2)
            else -> fragment.showFullState(2)
        }
    }
}
