/*
 * Acts as one View.OnClickListener for many screens: kind picks the action, and owner, item and
 * holder are cast to that branch's types. The slot names do not always match what is passed in, as
 * in kinds 3, 8 and the final branch. Kinds 0, 1 and 8 open popup menus whose picks go to
 * ItemActionHandler2 with kinds 0, 1 and 7. The other kinds call callbacks held by adapters, copy
 * a MaterialTimePicker's hour and minute into a fragment, run a lambda through owner.runDelayed,
 * or open a video.
 */
package app.carton.ui

import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.PopupMenu
import app.action.DreamListAdapter
import app.action.NewTimerFragment
import app.adapter.MultiTypeAdapter
import app.colorpick.TagViewHolder
import app.dream.ui2.VideoProgressFragment
import app.habit.ui.DayScore
import app.habit.ui.HabitScoreAdapter
import app.habit.ui.HabitScoreViewHolder
import app.link.sort.LinkEditFragment
import app.link.sort.LinkEditFragment2
import app.money.ui.CartonItem
import app.money.ui.StepListAdapter
import app.money.ui.StepViewHolder
import app.money.ui.SummaryViewHolder2
import app.mood.ColorRecordData
import app.mood.ColorRecordItem
import app.mood.ColorViewHolder
import app.reminder.ReminderEditFragment
import app.toast.ToastHelper
import com.google.android.material.timepicker.MaterialTimePicker
import nian.so.R
import nian.so.carton.CartonShow
import nian.so.carton.ItemOfCartonShow
import nian.so.helper.toSystemVideo
import nian.so.money.TagShow
import nian.so.recent.DreamWithMenu
import nian.so.tools.MediaVideoShow
import org.threeten.bp.LocalTime

class ViewClickHandler(
    val owner: Any?,
    val item: Any?,
    val holder: Any?,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val owner = owner as CartonAdapter
                val item = item as CartonShow
                val holder = holder as CartonViewHolder
                // The menu is anchored to moreView, so it opens at the tapped button.
                val popupMenu = PopupMenu(holder.moreView.context, holder.moreView)
                popupMenu.inflate(R.menu.menu_carton)
                // Kind 0 here leads to kind 0 in ItemActionHandler2, which casts its owner to
                // DreamListFragment. That is why the adapter's fragment is passed here and not
                // the adapter itself.
                popupMenu.setOnMenuItemClickListener(ItemActionHandler2(owner.fragment, item, 0))
                popupMenu.show()
            }

            1 -> {
                val owner = owner as MultiTypeAdapter
                val item = item as ItemOfCartonShow
                val holder = holder as CartonHolder
                val popupMenu = PopupMenu(holder.click.context, holder.click)
                popupMenu.inflate(R.menu.menu_carton_show)
                // Picks from this menu reach owner.extra through kind 1, so this adapter's extra
                // must be an ItemActionHandler.
                popupMenu.setOnMenuItemClickListener(ItemActionHandler2(owner, item, 1))
                popupMenu.show()
            }

            2 -> {
                val owner = owner as MultiTypeAdapter
                val item = item as TagShow
                val holder = holder as TagViewHolder
                // The position is read at click time rather than bind time, so it follows any
                // moves since binding; owner.extra must accept the tag and that position.
                val position = holder.adapterPosition
                val callback = owner.extra as (Any?, Any?) -> Any?
                callback.invoke(item, position)
            }

            3 -> {
                val owner = owner as HabitScoreAdapter
                // In this kind item carries the view holder and holder carries the DayScore; the
                // listener gets the holder's current position and that score.
                val holder = item as HabitScoreViewHolder
                val score = this.holder as DayScore
                owner.listener.invoke(holder.adapterPosition, score)
            }

            4 -> {
                val owner = owner as LinkEditFragment
                val item = item as EditText
                val holder = holder as EditText
                // The lambda runs only when owner.runDelayed calls it, receiving both EditTexts
                // and code 2; kind 5 does the same but also passes the fragment and uses code 1.
                owner.runDelayed { CartonUsageLambda(item, holder, 2).invoke() }
            }

            5 -> {
                val owner = owner as LinkEditFragment2
                val item = item as EditText
                val holder = holder as EditText
                owner.runDelayed { CartonExpiryOrLinkLambda(item, holder, owner, 1).invoke() }
            }

            6 -> {
                val owner = owner as StepListAdapter
                val item = item as CartonItem
                val holder = holder as SummaryViewHolder2
                val callback = owner.onStepClick
                // onStepClick may be null, in which case the click does nothing; kinds 6 and 7
                // differ only in the holder class they cast to.
                callback?.invoke(holder.absoluteAdapterPosition, item.stepWithDream.step)
            }

            7 -> {
                val owner = owner as StepListAdapter
                val item = item as CartonItem
                val holder = holder as StepViewHolder
                val callback = owner.onStepClick
                callback?.invoke(holder.absoluteAdapterPosition, item.stepWithDream.step)
            }

            8 -> {
                val owner = owner as app.carton.ui.MultiTypeAdapter
                val viewHolder = item as ColorViewHolder
                val record = holder as ColorRecordItem
                // Here item carries the view holder and holder carries the record. This branch
                // leads to kind 7, which needs a ColorRecordData owner taken from the adapter's
                // data.
                val popupMenu = PopupMenu(viewHolder.clickArea.context, viewHolder.clickArea)
                popupMenu.inflate(R.menu.menu_mood_record)
                popupMenu.setOnMenuItemClickListener(ItemActionHandler2(owner.data as ColorRecordData, record, 7))
                popupMenu.show()
            }

            9 -> {
                val owner = owner as MaterialTimePicker
                val item = item as NewTimerFragment
                val holder = holder as String
                // Seconds are fixed at 0, so a pick of 9:05 gives 09:05:00; the holder string
                // chooses start or end, and if it matches neither, no time changes but the views
                // still refresh.
                val timeValue = LocalTime.of(owner.hour, owner.minute, 0)
                if (holder == item.timeStartTag) {
                    item.startTime = timeValue
                } else if (holder == item.timeEndTag) {
                    item.endTime = timeValue
                }
                item.updateTimeViews()
            }

            10 -> {
                val owner = owner as DreamListAdapter
                val item = item as DreamWithMenu
                val holder = holder as String
                // onSecondaryClick is cast to a two-argument function and receives the dream and
                // the holder string.
                val callback = owner.onSecondaryClick as (Any?, Any?) -> Any?
                callback.invoke(item, holder)
            }

            11 -> {
                val owner = owner as MaterialTimePicker
                val item = item as ReminderEditFragment
                val holder = holder as String
                val timeValue = LocalTime.of(owner.hour, owner.minute, 0)
                // Works like kind 9, with ReminderEditFragment's timeStartKey and timeEndKey
                // choosing the field.
                if (holder == item.timeStartKey) {
                    item.timeStart = timeValue
                } else if (holder == item.timeEndKey) {
                    item.timeEnd = timeValue
                }
                item.updateTimeViews()
            }

            else -> {
                val owner = owner as MediaVideoShow
                val item = item as MultiTypeAdapter
                val holder = holder as VideoProgressFragment
                // Here owner is the video, item the adapter and holder the fragment; when
                // owner.time equals the adapter's extra, a toast is shown and nothing opens, and
                // an extra that is not a String throws.
                if (owner.time == item.extra as String) {
                    ToastHelper.show(0, "视频文件链接已失效，无法打开。")
                    return
                }
                // Otherwise the video path opens through toSystemVideo, which is skipped when the
                // fragment has no activity.
                val context = holder.activity
                if (context != null) {
                    context.toSystemVideo(owner.video.path)
                }
            }
        }
    }
}
