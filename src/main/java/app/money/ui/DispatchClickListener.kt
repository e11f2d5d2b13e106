/*
 * Routes one View.OnClickListener to one of twenty-nine numbered click behaviours, plus a
 * fallback, chosen by the integer kind fixed at construction. Each branch casts owner and payload
 * to the types it expects, so pairing a kind with the wrong owner or payload throws
 * ClassCastException on click, not at construction. Branches call back into the owner (adapter
 * callbacks or fragment state), open another screen through helper extensions, anchor a popup menu
 * on the clicked view, or post an EventBus event. Any kind outside 0 to 28 goes to the month-card
 * branch.
 */
package app.money.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import app.action.DreamListAdapter
import app.actions.ClickHandlerAdapter
import app.actions.ResultMenuHandler
import app.adapter.ActionHandler
import app.adapter.MultiTypeAdapter
import app.carton.ui.ItemActionHandler2
import app.carton.ui.MultiTypeAdapter as ReminderAdapter
import app.clock.edit.MultiTypeListAdapter
import app.dream.ui2.BelmeTraFragment
import app.dream.ui2.BelmeTraFragment2
import app.dream.ui2.PermissionFragment
import app.dream.ui2.PriceViewHolder
import app.dream.ui2.PriceListFragment
import app.dream.ui2.SolarTerm
import app.dream.ui2.StepTagFragment
import app.dream.ui2.TagUse
import app.dream.ui2.VideoProgressFragment
import app.mood.ColorPickerFragment
import app.mood.ColorRecordItem
import app.mood.MoodCalendarFragment
import app.mood.MoodPeriodAdapter
import app.mood.MoodRecord
import progress.ui.ProgressSearchAdapter
import app.reminder.ReminderListFragment
import app.reviews.ui.ReviewClickHandler
import app.reviews.ui.TagOperationCallback
import app.reviews.ui.TagPickerFragment
import app.reviews.ui.TagsFragment
import app.settings.VibratorSettingCoroutine
import app.settings.VibratorSettingFragment
import app.tag.TagEditAdapter
import app.tag.TagViewHolder
import app.toast.showToast
import kotlinx.coroutines.launch
import nian.so.App
import nian.so.R
import nian.so.event.NianFloatEvent
import nian.so.event.PetPickerItemEvent
import nian.so.event.ReviewCardTagUpdateEvent
import nian.so.helper.dfYYYYMMDDHHMM
import nian.so.helper.dfYYYY_MM_DD_
import nian.so.helper.timeToLocalDate1000
import nian.so.helper.toImageViewPageA
import nian.so.helper.toSearch
import nian.so.helper.toStepDetail
import nian.so.helper.toToolCenter
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryStepById
import nian.so.money.TagShow
import nian.so.progress.ProgressCalendarDayShow
import nian.so.progress.ProgressSearchItem
import nian.so.recent.DreamWithMenu
import nian.so.recent.StepToolbarShow
import nian.so.reminder.ReminderBigContent
import nian.so.reviews.ReviewChartSelectedItem
import nian.so.reviews.ReviewsPage
import nian.so.reviews.ReviewsRatingBottomMenuFragment
import nian.so.reviews.SelectedColorItem
import nian.so.reviews.SelectedItem
import nian.so.stepdetail.ItemRecyclerViewAdapter
import nian.so.stepdetail.ReplyInfoView
import nian.so.stepdetail.StepDetailFragment
import nian.so.tools.MediaVideoShow
import nian.so.tools.SolarTermsFragment
import nian.so.tools.StepPhoto
import nian.so.tools.StepTagChangeItem
import nian.so.view.CardMonthActivity
import nian.so.view.Project
import nian.so.view.VideoItem
import nian.so.view.component.PetPickerCoroutine
import nian.so.view.component.PetPickerFragment
import nian.so.view.component.PetPickerItem
import org.greenrobot.eventbus.EventBus
import org.threeten.bp.LocalDate
import org.threeten.bp.Year

/**
 * Carries the click target, its data and the branch selector; all three are read-only, so one
 * instance behaves the same on every click.
 */
class DispatchClickListener(
    val owner: Any,
    val payload: Any?,
    val kind: Int
) : View.OnClickListener {

    /**
     * kind 决定执行哪一段点击逻辑，owner 与 payload 的类型随 kind 而定。
     */
    override fun onClick(v: View?) {
        // Each branch starts with a bare cast that checks the type and smart-casts owner or
        // payload for the rest of that branch.
        when (kind) {
            0 -> {
                owner as StepMoneyFragment
                val year = payload as Year
                // Reloads only when the tapped year differs, so tapping the current year again
                // does no work.
                if (owner.selectedYear != year) {
                    owner.selectedYear = year
                    owner.loadData()
                }
            }

            1 -> {
                owner as MoodPeriodAdapter
                val info = payload as ColorRecordItem
                val activity = owner.fragment.activity
                // The fragment may be detached and return a null activity; navigation is then
                // skipped silently.
                if (activity != null) {
                    activity.toToolCenter(
                        tag = "moodEdit",
                        stepId = info.moodId,
                    )
                }
            }

            2 -> {
                owner as MoodCalendarFragment
                // The payload is nullable: a calendar cell without a record passes null and the
                // click is ignored.
                val day = payload as MoodRecord?
                if (day != null) {
                    val time = day.createdAt.timeToLocalDate1000()
                    val activity1 = owner.activity
                    if (activity1 != null) {
                        val msg = dfYYYY_MM_DD_.format(time)
                        activity1.toToolCenter("moodList", date = msg)
                    }
                }
            }

            3 -> {
                // Roles are reversed here: owner carries the date and payload is the fragment
                // whose activity navigates.
                payload as ColorPickerFragment
                val now = owner as LocalDate
                val msg = dfYYYY_MM_DD_.format(now)
                val activity = payload.activity
                if (activity != null) {
                    activity.toToolCenter("moodList", date = msg)
                }
            }

            4 -> {
                owner as MultiTypeAdapter
                owner.extra.let {
                    // The adapter's extra must hold a ClickHandlerAdapter for this kind; kind 7
                    // uses the same adapter type but expects an ActionHandler in extra.
                    it as ClickHandlerAdapter
                    // Only the dream id is handed on, not the whole calendar day.
                    val dreamId = (payload as ProgressCalendarDayShow).pDream.dream.id
                    it.invoke(dreamId)
                }
            }

            5 -> {
                owner as ProgressSearchAdapter
                val item = payload as ProgressSearchItem
                owner.clickListener.invoke(item)
            }

            6 -> {
                owner as DreamListAdapter
                payload as DreamWithMenu
                owner.onPrimaryClick.invoke(payload)
            }

            7 -> {
                owner as MultiTypeAdapter
                owner.extra.let {
                    it as ActionHandler
                    it.invoke(payload as StepToolbarShow)
                }
            }

            8 -> {
                owner as ReminderAdapter
                payload as ReminderBigContent
                // Popup branches need the clicked view as the menu anchor; a null view throws
                // here.
                val context = v!!.context
                val menuHelper = PopupMenu(context, v)
                menuHelper.menuInflater.inflate(R.menu.reminder_menu, menuHelper.menu)
                // The adapter's data must be the ReminderListFragment, which receives the chosen
                // menu action together with the clicked reminder.
                val item = owner.data as ReminderListFragment
                menuHelper.setOnMenuItemClickListener(ItemActionHandler2(item, payload, 10))
                menuHelper.show()
            }

            9 -> {
                owner as ItemRecyclerViewAdapter
                // Copying is delegated to a static helper that also receives the clicked view.
                ItemRecyclerViewAdapter.copyContent(owner, payload as ReplyInfoView, v)
            }

            // Audio and video clicks use static helpers on StepDetailFragment, with the owner
            // acting only as the hosting Activity.
            10 -> StepDetailFragment.onAudioItemClick(
                owner as Activity,
                payload as Step,
                v
            )

            11 -> StepDetailFragment.onVideoItemClick(
                owner as Activity,
                payload as VideoItem,
                v
            )

            12 -> {
                owner as PetPickerFragment
                val showItem = payload as PetPickerItem
                val defaultItem = PetPickerFragment.DEFAULT_PET
                // The event is posted first, tagged with the fragment's code, and only then is the
                // coroutine launched, so subscribers see the pick before that work starts.
                EventBus.getDefault().post(PetPickerItemEvent(owner.code, showItem))
                owner.launch(block = PetPickerCoroutine(owner))
            }

            13 -> {
                owner as MultiTypeListAdapter
                owner.primaryListener.let {
                    it as ReviewClickHandler
                    val review = payload as ReviewChartSelectedItem
                    it.invoke(review)
                }
            }

            14 -> {
                owner as ReviewsRatingBottomMenuFragment
                payload as ReviewsRatingBottomMenuFragment.SelectedItem
                val selected = owner.selectedItems

                val id = payload.id
                // Single selection: the tapped id becomes selected and every other item is
                // cleared. Tapping an already selected item leaves it selected rather than
                // toggling it off.
                selected.forEach { item ->
                    if (item.id == id) {
                        if (!item.selected) {
                            item.selected = true
                        }
                    } else {
                        item.selected = false
                    }
                }
                // A full refresh is used because up to two rows change state.
                owner.requireView().findViewById<RecyclerView>(R.id.list).adapter?.notifyDataSetChanged()
                // If no item is selected, for example an empty list or an id not present, the
                // score falls back to 5. With items (id 1, 3F) and (id 2, 4F), tapping id 2 posts
                // 4F.
                val selectedScore = selected.find { it.selected }?.value ?: 5F
                EventBus.getDefault().post(NianFloatEvent(112, selectedScore))
            }

            15 -> {
                owner as TagsFragment
                val activity = owner.activity
                if (activity != null) {
                    activity.toToolCenter(
                        "reviewsTagSort",
                        (payload as ReviewsPage).id,
                    )
                }
                // The sheet is dismissed even when there was no activity to navigate from.
                owner.dismiss()
            }

            16 -> {
                owner as TagsFragment
                payload as String
                val reviewsPage = owner.page
                if (reviewsPage != null) {
                    val currentTags = owner.tags
                    // The fragment's own tag list is changed in place before the store call, so
                    // the local list already lacks the tag whether or not the update succeeds.
                    // Only the first matching entry is removed.
                    currentTags.remove(payload)

                    val callback = TagOperationCallback(owner, 0)
                    owner.store.updatePageTags(
                        currentPage = reviewsPage,
                        newSelectedTags = currentTags,
                        successCallback = callback
                    )
                } else {
                    // The toast text reads "cannot delete, try again later"; it is shown when the
                    // fragment has no page.
                    App.showToast(0, "无法删除，稍后重试")
                }
            }

            17 -> {
                owner as TagPickerFragment
                payload as SelectedItem
                val selected = owner.selectedItems

                val id = payload.id
                // Multi-selection: each tap flips the matching item, so a second tap clears it.
                // Every item that shares the id flips.
                selected.forEach { item ->
                    if (item.id == id) {
                        item.selected = !item.selected
                    }
                }
                owner.requireView().findViewById<RecyclerView>(R.id.id_recycle).adapter?.notifyDataSetChanged()

                val selectedItems = selected.filter { it.selected }
                val selectedTexts = selectedItems.map { it.value }
                // The event carries the values of all currently selected items, not just the one
                // tapped, and an empty list when none remain selected.
                EventBus.getDefault().post(ReviewCardTagUpdateEvent(selectedTexts))
            }

            18 -> {
                owner as MultiTypeAdapter
                val item = payload as SelectedColorItem
                owner.extra.let {
                    // The cast only checks that extra is a one-argument function. Its parameter
                    // type is erased at runtime, so a mismatch surfaces only when the function
                    // runs.
                    it as (SelectedColorItem) -> Unit
                    it.invoke(item)
                }
            }

            19 -> {
                owner as VibratorSettingFragment
                val view = payload as View
                // The payload view is passed to the coroutine together with the fragment.
                owner.launch(block = VibratorSettingCoroutine(owner, view, owner))
            }

            20 -> {
                owner as TagEditAdapter
                owner.onSelect.let {
                    it as (String) -> Unit
                    // Only the tag's name reaches the selection callback.
                    it.invoke((payload as TagShow).name)
                }
            }

            21 -> {
                owner as TagEditAdapter
                payload as TagViewHolder
                // The row position is captured at click time, so the menu action targets that
                // position. adapterPosition is RecyclerView.NO_POSITION if the holder is no longer
                // bound.
                val pos = payload.adapterPosition

                // 弹出菜单
                val helper = PopupMenu(v!!.context, v)
                val menu = helper.menu
                // showHandle selects the menu variant that includes the handle entry.
                if (owner.showHandle) {
                    helper.menuInflater.inflate(R.menu.tag_manager_item_menu_with_handle, menu)
                } else {
                    helper.menuInflater.inflate(R.menu.tag_manager_item_menu, menu)
                }

                // ResultMenuHandler is shared with kind 22; the second argument (2 here, 3 there)
                // tells the two owners apart.
                helper.setOnMenuItemClickListener(ResultMenuHandler(pos, 2, owner))
                helper.show()
            }

            22 -> {
                owner as PriceListFragment
                payload as PriceViewHolder
                val adapterPosition = payload.adapterPosition

                val helper = PopupMenu(v!!.context, v)
                helper.menuInflater.inflate(R.menu.dream_price_item, helper.menu)
                helper.setOnMenuItemClickListener(ResultMenuHandler(adapterPosition, 3, owner))
                helper.show()
            }

            23 -> {
                owner as BelmeTraFragment2
                val item = payload as TagUse
                val bundle = owner.arguments
                if (bundle != null) {
                    // Bundle.getLong returns 0 when the key is absent, so a missing dreamId
                    // searches with 0.
                    val dreamId = bundle.getLong("dreamId")
                    val activity = owner.activity
                    if (activity != null) {
                        activity.toSearch(
                            dreamId = dreamId,
                            singleTag = item.tag,
                        )
                    }
                }
            }

            24 -> {
                owner as BelmeTraFragment
                val item = payload as StepPhoto
                // Photos with a blank path are not previewed.
                if (item.path.isNotBlank()) {
                    // 预览
                    val activity = owner.activity
                    if (activity != null) {
                        // The viewer gets a one-image list that opens at index 0.
                        activity.toImageViewPageA(arrayListOf(item.path), 0, false, true, item.id)
                    }
                }
            }

            25 -> {
                owner as SolarTermsFragment
                // The start and end of the term are formatted with the same pattern and shown on
                // two lines of one toast.
                App.showToast(0, "开始:${(payload as SolarTerm).dateStart.format(dfYYYYMMDDHHMM)}\n结束:${payload.dateEnd.format(dfYYYYMMDDHHMM)}")
            }

            26 -> {
                owner as VideoProgressFragment
                val stepId = (payload as MediaVideoShow).stepId
                // The step is looked up by id; if the lookup finds nothing, the click does
                // nothing.
                val step = NianStore.getInstance().queryStepById(stepId)
                if (step != null) {
                    val activity = owner.activity
                    if (activity != null) {
                        activity.toStepDetail(step, emptyList())
                    }
                }
            }

            27 -> {
                owner as StepTagFragment
                payload as StepTagChangeItem
                val mutableList = owner.changeItems
                val index = payload.index
                val oldItem = mutableList[index]
                // The entry is replaced by a copy with choose flipped. The copy is written at the
                // position that the item itself records, not at payload.index.
                mutableList[oldItem.index] = oldItem.copy(choose = !oldItem.choose)
                owner.findRecyclerView().adapter?.notifyDataSetChanged()
                // The count is refreshed after the list changes, so it reflects the toggle.
                owner.updateSelectedCount()
            }

            28 -> {
                owner as PermissionFragment
                payload as Project
                // The SDK checks gate platform APIs: the exact-alarm settings action exists from
                // API 31 and the notification runtime permission from API 33. On older devices,
                // ids 11 and 20 fall through to the app-details page.
                if (payload.id == 11L && Build.VERSION.SDK_INT >= 31) {
                    // 精准闹钟
                    val intent = Intent()
                    intent.action = Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
                    owner.startActivity(intent)
                } else if (payload.id == 12L) {
                    // 后台弹窗
                    try {
                        val myAppUri = Uri.parse("package:sa.nian.so")
                        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, myAppUri)
                        // The request is started from the activity with request code 1, so the
                        // result goes to the activity. Any exception is only printed.
                        owner.requireActivity().startActivityForResult(intent, 1)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (payload.id == 20L && Build.VERSION.SDK_INT >= 33) {
                    val hasPermission = owner.hasPermission(Manifest.permission.POST_NOTIFICATIONS)
                    if (!hasPermission) {
                        // The permission request is asynchronous. The toast after it ("exit and
                        // re-enter after granting to refresh") is shown without waiting for the
                        // user's answer.
                        ActivityCompat.requestPermissions(
                            owner.requireActivity(),
                            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                            100
                        )
                        App.showToast(0, "授权后退出重进刷新查看")
                    } else {
                        // The toast text means "already granted".
                        App.showToast(0, "已授权")
                    }
                } else {
                    // 否则打开设置页面
                    try {
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", "sa.nian.so", null))
                        // FLAG_ACTIVITY_NEW_TASK starts the settings page in its own task. If no
                        // activity can handle the intent, the catch shows a toast saying the
                        // details page cannot be opened.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        owner.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        App.showToast(0, "无法打开应用详情页面")
                    }
                }
            }

            else -> {
                // Fallback for every kind not listed above; the owner must be CardMonthActivity or
                // the cast throws.
                owner as CardMonthActivity
                val day = payload as CardMonthActivity.DayOfNianYear
                // While the activity reports loading, only the date is shown. Otherwise the date
                // and step count appear, for example "<date> : 3条进展".
                if (owner.isLoading) {
                    App.showToast(0, day.date.toString())
                } else {
                    val date = day.date
                    val progress = day.stepCount
                    App.showToast(0, "$date : ${progress}条进展")
                }
            }
        }
    }
}
