/*
 * Acts as a single click listener for many lists and pickers. The kind code picks a branch, and
 * that branch casts owner and item to the types it expects and passes on the position. If the
 * owner or item does not match the kind, the cast throws ClassCastException when the view is
 * clicked. Kinds 0 to 4 call an adapter's listener, kinds 5 and 6 store a selected index before
 * recoloring, and the other kinds handle steps, tags and dreams.
 */
package app.money.ui

import android.view.View
import app.adapter.MultiTypeAdapter2
import app.clock.edit.DayCountAdapter
import app.dream.ui3.DreamListFragment2
import app.habit.ui.DreamListAdapter
import app.mood.ColorPickerFragment
import app.mood.MoodEditFragment
import app.step.StepActionHandler
import callbacks.OneArgFunction
import callbacks.TwoArgFunction
import nian.so.helper.onTagClicked
import nian.so.helper.toBelmeTra
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.money.DreamSelectShow
import nian.so.money.MoneyTag
import nian.so.money.MonthShow
import nian.so.money.TagShow
import nian.so.money.YearShow
import nian.so.view.component.CustomColorView2
import progress.ui.StepAdapter

class ItemClickListener(
    private val owner: Any?,
    private val position: Int,
    private val item: Any?,
    private val kind: Int,
) : View.OnClickListener {

    /**
     * Takes item before position and passes them to the primary constructor in its own order.
     */
    constructor(owner: Any?, item: Any?, position: Int, kind: Int) : this(owner, position, item, kind)

    // kind selects which of the shared click handlers runs
    override fun onClick(view: View?) {
        when (kind) {
            0 -> (owner as DreamListAdapter).listener.invoke(position, item as DreamSelectShow)
            1 -> (owner as DayCountAdapter).listener.invoke(position, item as MoneyTag)
            2 -> ((owner as MultiTypeAdapter2).listener as ShowSelectAction).invoke(position, item as MonthShow)
            3 -> ((owner as MultiTypeAdapter2).listener as TwoArgFunction).invoke(position, item as TagShow)
            4 -> ((owner as MultiTypeAdapter2).listener as ShowSelectAction).invoke(position, item as YearShow)
            5 -> (owner as MoodEditFragment).apply {
                selectedMood = position
                selectColor((item as CustomColorView2), position)
            }
            6 -> (owner as ColorPickerFragment).apply {
                selectedIndex = position
                selectColor(item as CustomColorView2, position)
            }
            7 -> {
                val stepAdapter = item as StepAdapter
                // A null owner ends the click without calling any callback.
                val step: Step = (owner as Step?) ?: return
                val steps = stepAdapter.steps
                val index = position
                val newestFirst = stepAdapter.newestFirst
                val callback = stepAdapter.callback
                // When newestFirst is true the step rows are at the end, otherwise at the start.
                // With itemCount 5 and 3 steps, rows 2 to 4 qualify in the first case and rows 0
                // to 2 in the second.
                if (newestFirst) {
                    if (index >= stepAdapter.itemCount - steps.size) {
                        callback.invoke(step)
                    }
                } else if (index < steps.size) {
                    callback.invoke(step)
                }
            }
            8 -> {
                // The view must not be null here, or the !! throws.
                onTagClicked(owner as OneArgFunction, item as ArrayList<MoneyTag>, position, view!!)
            }
            else -> {
                val adapter = owner as DayCountAdapter
                // position indexes the item list directly, so it must be lower than the list size.
                val dream = (item as List<*>)[position] as Dream
                ((adapter.actionHandler as StepActionHandler).host as DreamListFragment2)
                    .activity?.toBelmeTra(dream)
            }
        }
    }
}
