/*
 * Dispatches numbered callbacks for UI screens and the clock service. The constructor fixes an
 * integer identifier and a target object. Each invoke call casts the target, and usually the
 * argument, to the types that identifier expects. It then updates views, posts EventBus events,
 * launches coroutines or navigates. Any identifier not listed falls to the else branch, which
 * treats the target as a ShareCardFragment. A wrong pairing of identifier, target and argument
 * shows up only at runtime, as a ClassCastException at the first cast.
 */
package app.adapter

import app.action.ToolbarEditFragment
import app.carton.ui.TagGridFragment
import app.actions.ChatListFragment
import app.clock.edit.BelmeTraFragment
import app.clock.edit.TagEventCoroutine
import app.clock.edit.TagSelectFragment
import app.colorpick.ColorLibraryFragment
import app.colorpicker.dialog.ColorPickerDialogFragment
import app.core.CommonHelpers
import app.coroutine.CoroutineLauncher
import app.countdown.ui.TagPickerFragment
import app.countdown.ui.TagSelectCoroutine
import app.dream.ui.DreamStepsFragment
import app.habit.ui.DreamEditFragment
import app.habit.ui.HabitCheckinFragment
import app.money.ui.TagEditFragment
import app.mood.ColorPickerFragment
import app.mood.MoodEditFragment
import app.reviews.ui.PageTagsFragment
import app.reviews.ui.ReviewPageFragment
import app.sharecard.ShareCardFragment
import app.tag.SearchHelper
import app.util2.AppLogHelper
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.google.android.material.tabs.TabLayout
import nian.so.R
import nian.so.clock.ClockService
import nian.so.color.ChinaColor
import nian.so.event.ChatChannelUpdateEvent
import nian.so.event.ColorPickEvent
import nian.so.event.HideDreamEvent
import nian.so.event.IntrospectBottomMenuEvent
import nian.so.event.NianInt2Event
import nian.so.event.NianLongEvent
import nian.so.event.NianStringEvent
import nian.so.habit.DreamStepsOfHabitA
import nian.so.helper.ImageHelper
import nian.so.helper.copyTextToClipboard
import nian.so.helper.dfYYYY_MM_DD
import nian.so.helper.getStrColor
import nian.so.helper.loadImage
import nian.so.helper.showWithoutYear
import nian.so.helper.timeToLocalDate1000
import nian.so.helper.timeToStopwatch
import nian.so.helper.toSearch
import nian.so.helper.toToolCenter
import nian.so.helper.useAccentColor
import nian.so.helper.useColorTint
import app.dashboard.CommonPhraseFragment
import nian.so.introspect.CustomItemRecyclerViewAdapter
import nian.so.introspect.DreamDashBoardHeadFragment
import app.dashboard.IntrospectViewModel
import app.dashboard.StepEditFragment
import nian.so.money.TagShow
import nian.so.nfc.DiscoveredNfcA
import progress.ui.DateListFragment
import progress.ui.ProgressDetailFragment
import progress.ui.ProgressEditFragment
import progress.ui.ProgressListFragment3
import nian.so.progress.ProgressSearchItem
import progress.ui.ProgressStepFragment
import progress.ui.TagAdapter
import nian.so.progress.ProgressTagShow
import progress.ui.SelectedTags
import nian.so.recent.StepToolbarShow
import nian.so.reviews.ReviewsPage
import nian.so.reviews.SelectedColorItem
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

/**
 * Nothing checks that action's type matches identifier when the object is built; the pairing is
 * checked only by the casts inside invoke.
 */
class ActionHandler(val identifier: Int, val action: Any) : (Any?) -> Any? {

    /**
     * The type of p1 depends on identifier: most list branches pass an Int position, others pass a
     * String, Long or model object, and branches 3, 10, 20, 27, 28 and else ignore it.
     */
    override fun invoke(p1: Any?): Any? {
        when (identifier) {
            0 -> {
                val idx = p1 as Int
                val frag = action as TodayInPastFragment
                AppLogHelper.showToast(0, "数据刷新中...")
                val title = frag.requireActivity().findViewById<TextView>(R.id.toolbar_title)
                // Only index 0 (one day back) and index 1 (one day forward) change the date; any
                // other index shows just the toast.
                when (idx) {
                    0 -> {
                        // The title is updated from the shifted date before int event 101 is
                        // posted; the forward branch posts 102, so subscribers can tell the two
                        // directions apart.
                        frag.selectedDate = frag.selectedDate.minusDays(1)
                        title.text = frag.selectedDate.showWithoutYear()
                        CommonHelpers.postIntEvent(101, EventBus.getDefault())
                    }
                    1 -> {
                        frag.selectedDate = frag.selectedDate.plusDays(1)
                        title.text = frag.selectedDate.showWithoutYear()
                        CommonHelpers.postIntEvent(102, EventBus.getDefault())
                    }
                }
            }
            1 -> {
                val idx = p1 as Int
                val frag = action as TagGridFragment
                // idx must be a valid position in tags, or the lookup throws before anything is
                // posted.
                val tag = frag.tags[idx]
                // 返回结果
                EventBus.getDefault().post(NianStringEvent(175, tag.name))
            }
            2 -> {
                // The nullable cast lets null through, and a null event is simply not re-posted.
                val event = p1 as ChatChannelUpdateEvent?
                val frag = action as ChatListFragment
                if(event != null) {
                    EventBus.getDefault().post(event)
                }
            }
            3 -> {
                val service = action as ClockService
                // A negative elapsedTime freezes the count: nothing is added and the notification
                // is not rebuilt. Otherwise each call adds 1000, e.g. 59000 becomes 60000.
                if(service.elapsedTime >= 0) {
                    val newTime = service.elapsedTime + 1000
                    service.elapsedTime = newTime
                    val clock = service.runningClock
                    if(clock != null) {
                        val dreamId = service.dreamId
                        // The clock page is assumed to be a BelmeTraFragment. Its two text views
                        // are only overwritten when the page shows the same dream as the service.
                        val f = clock.page as BelmeTraFragment
                        if(f.dreamId == dreamId) {
                            f.stepCountView.text = newTime.timeToStopwatch()
                            f.finishView.text = newTime.timeToStopwatch()
                        }
                    }
                    // 更新通知
                    val notifyText = service.elapsedTime.timeToStopwatch()
                    // The notification is rebuilt on every counted tick, even when no clock page
                    // is attached.
                    service.buildNotification(notifyText, false)
                }
            }
            4 -> {
                val tag = p1 as String
                val frag = action as BelmeTraFragment
                val activity = frag.activity
                // activity is null once the fragment is detached, so the search is skipped in that
                // case.
                activity?.toSearch(0L, tag)
            }
            5 -> {
                val tag = (p1 as Int)
                // p1 looks up SearchHelper.tagShows, not the fragment's own list. The element is
                // cast to TagShow and wrapped in a TagEventCoroutine.
                val show = SearchHelper.tagShows[tag] as TagShow

                val frag = action as TagSelectFragment
                CoroutineLauncher.launch(frag, null, TagEventCoroutine(show, frag, null), 3)
            }
            6 -> {
                val position = p1 as Int
                val frag = action as ColorLibraryFragment
                // The '#' is stripped before copying, so "#AABBCC" goes to the clipboard as
                // "AABBCC".
                val hex = (frag.filteredColors[position] as ChinaColor).hex.replace("#", "")
                frag.requireActivity().copyTextToClipboard(msg = hex)
            }
            7 -> {
                val item = p1 as Int
                val frag = action as ColorPickerDialogFragment
                // eventIndex travels with the picked item, so a receiver can tell which picker
                // produced it.
                EventBus.getDefault().post(ColorPickEvent(frag.eventIndex, item))
            }
            8 -> {
                val found = p1 as Int
                val frag = action as TagPickerFragment
                val tag = frag.tags[found]
                // Unlike branch 5, the coroutine is passed as a lambda that builds it, not as an
                // instance.
                CoroutineLauncher.launch(frag, null, { TagSelectCoroutine(frag, tag) }, 3)
            }
            9 -> {
                val it = p1 as Int
                val frag = action as DreamStepsOfHabitA
                val tab: TabLayout = frag.tabLayout
                // p1 is the color value handed to the tab layout's accent styling.
                tab.useAccentColor(it)
            }
            10 -> {
                val frag = action as DreamEditFragment
                // p1 is ignored; the fragment saves with a null argument.
                frag.saveContent(null)
            }
            11 -> {
                val tag = p1 as String
                val frag = action as HabitCheckinFragment
                val activity = frag.activity
                activity?.toSearch(0L, tag)
            }
            12 -> {
                val nameStr = p1 as String
                val frag = action as DreamDashBoardHeadFragment
                frag.requireView().findViewById<TextView>(R.id.name).text = nameStr
                val viewModel = frag.viewModel
                val vm = viewModel
                // If the view model has no dream, only the name is refreshed; the description,
                // icon and banner keep their old content.
                vm.dream?.apply {
                    var desc = "创建于:" + dfYYYY_MM_DD.format(createTime.timeToLocalDate1000())
                    if(!this.desc.isNullOrBlank()){
                        // A non-blank description goes above the creation line, e.g. "notes"
                        // becomes "notes\n创建于:" followed by the formatted creation date.
                        desc = this.desc + "\n" + desc
                    }
                    frag.requireView().findViewById<TextView>(R.id.desc).text = desc
                    frag.requireView().findViewById<ImageView>(R.id.icon)
                            .loadImage(url = image)
                    frag.requireView().findViewById<ImageView>(R.id.banner)
                            .loadImage(background, option = ImageHelper.optionOfRoundCorner12)
                }
            }
            13 -> {
                val stepsList = p1 as List<*>

                val frag = action as CommonPhraseFragment
                val recyclerView = frag.requireView().findViewById<RecyclerView>(R.id.recyclerView)
                val adapter = recyclerView.adapter

                val typedAdapter = adapter as CustomItemRecyclerViewAdapter
                val items = typedAdapter.data

                // The adapter's own list is emptied and refilled in place. The cast to
                // List<Nothing> is unchecked, so the elements must already be of the adapter's
                // item type.
                items.clear()
                items.addAll(stepsList as List<Nothing>)

                typedAdapter.notifyDataSetChanged()
            }
            14 -> {
                val it = p1 as String
                val frag = action as StepEditFragment
                // Bottom-menu event code 3 carries the step id and the chosen text.
                EventBus.getDefault().post(IntrospectBottomMenuEvent(3, frag.stepId, it))
            }
            15 -> {
                val it = p1 as Int
                val frag = action as TagEditFragment
                // Single selection: with it = 2 only the item at index 2 ends up selected, and
                // every other item is cleared.
                frag.iconItems.forEachIndexed { index, iconItem ->
                    iconItem.selected = index == it
                }
                // The icon name is resolved as a drawable in package "sa.nian.so"; Android returns
                // 0 when no resource has that name.
                val iconResId = frag.helperLazy.value.context.resources.getIdentifier(frag.iconNames[it], "drawable", "sa.nian.so")
                // tagKey stores the icon name, not the resolved resource id.
                frag.tagKey = frag.iconNames[it]
                frag.helperLazy.value.setImageResource(iconResId)
                frag.helperLazy.value.useColorTint()
                frag.recyclerView.adapter?.notifyDataSetChanged()
            }
            16 -> {
                val index = p1 as Int
                val frag = action as MoodEditFragment

                val item = frag.moodList[index]
                val input = frag.noteEditText.text.toString().trim()
                // A phrase is appended only once, and the check is case-sensitive: "happy" plus
                // "calm" gives "happy calm", while "happy calm" stays unchanged. An empty note
                // gives " calm", with a leading space.
                val newText = if(input.contains(item.name, false)) {
                    input
                } else {
                    input + " " + item.name
                }
                frag.noteEditText.setText(newText)
            }
            17 -> {
                val index = p1 as Int
                val frag = action as ColorPickerFragment

                val item = frag.recentColors[index]
                val input = frag.getEditText().text.toString().trim()
                // Same append-once rule as branch 16, applied to recent colors and the fragment's
                // edit text.
                val newText = if(input.contains(item.name, false)) {
                    input
                } else {
                    input + " " + item.name
                }
                frag.getEditText().setText(newText)
            }
            18 -> {
                val found = p1 as Int
                val frag = action as DiscoveredNfcA
                val show = frag.tagShows[found] as TagShow

                // Every entry with the clicked name is toggled, not just the one at the clicked
                // position, so duplicates flip together.
                frag.tagShows
                        .forEach {
                            if(show.name == it.name) {
                                it.selected = !it.selected
                            }
                        }
                // With a null dreamPresenter the selection state changes but the list is not
                // redrawn.
                frag.dreamPresenter?.notifyDataSetChanged()
            }
            19 -> {
                // "(this Collection)"
                val item = p1
                // The identity check stops a collection that contains itself from recursing in its
                // own string form. A null item renders as "null".
                return if(item === action) "(this Collection)" else item.toString()
            }
            20 -> {
                AppLogHelper.showToast(0, "记本删除成功")
                // The event is posted and the toast shown before back navigation, while the
                // fragment is still attached.
                EventBus.getDefault().post(HideDreamEvent(0))
                val frag = action as DreamStepsFragment
                frag.requireActivity().onBackPressed()
            }
            21 -> {
                val index = p1 as Int
                val frag = action as ProgressEditFragment

                val item = frag.items[index]
                val input = frag.titleInput.text.toString().trim()
                val newText = if(input.contains(item.name, false)) {
                    input
                } else {
                    input + " " + item.name
                }
                frag.titleInput.setText(newText)
            }
            22 -> {
                val it = p1 as Long
                // Both values go into the sheet's arguments; action is cast to
                // ProgressDetailFragment here and again below.
                val bundle = androidx.core.os.bundleOf(*arrayOf(
                        "stepId" to it,
                        "dreamId" to (action as ProgressDetailFragment).dreamId
                ))
                val frag = action as ProgressDetailFragment
                val richTextSheet = ProgressStepFragment()
                richTextSheet.arguments = bundle
                // loadProgress runs right after show is called, not when the sheet is closed.
                richTextSheet.show(frag.childFragmentManager, "infoBottomSheet")
                frag.loadProgress()
            }
            23 -> {
                val it = p1 as ProgressSearchItem
                val frag = action as DateListFragment
                val activity = frag.activity
                if(activity != null) {
                    // Navigation uses the id of the dream inside the search item and is skipped
                    // when the fragment is detached.
                    val dreamId = it.pDream.dream.id
                    activity.toToolCenter("progressDetail", dreamId)
                }
            }
            24 -> {
                val index = p1 as Int
                val frag = action as ProgressListFragment3

                val items: List<ProgressTagShow> = frag.items

                val currentItem = items[index]
                // map mutates the existing objects and returns them, so updated and items hold the
                // same elements. Every item sharing the clicked name is toggled.
                val updated = items.map {
                    if(it.name == currentItem.name) {
                        it.isSelected = !it.isSelected
                    }
                    it
                }
                val recyclerView = frag.requireView().findViewById<RecyclerView>(R.id.recyclerView)
                val adapter = recyclerView.adapter
                val typedAdapter = adapter as TagAdapter
                // The adapter's backing list is replaced in place, so the adapter keeps its own
                // reference to it.
                val tags = typedAdapter.all
                tags.clear()
                tags.addAll(updated)
                typedAdapter.notifyDataSetChanged()

                // SelectedTags is shared global state. It is rebuilt from the toggled items on
                // every click, so it always mirrors the current selection.
                SelectedTags.tags.clear()
                val selectedTags = items.filter { it.isSelected }.map { it.name }
                SelectedTags.tags.addAll(selectedTags)

                // A missing arguments bundle or "type" key sends 0 as the first value; 126 is
                // always the second.
                EventBus.getDefault().post(NianInt2Event(frag.arguments?.getInt("type", 0)
                        ?: 0, 126))
            }
            25 -> {
                val newItem = p1 as StepToolbarShow
                val frag = action as ToolbarEditFragment
                val items = frag.items

                items.forEach {
                    if(it.type == newItem.type) {
                        // Items are not toggled individually: each item of the same type gets the
                        // inverse of the clicked item's show flag, so clicking one with show =
                        // true sets all of them to false.
                        it.show = !newItem.show
                    }
                }

                val adapter = frag.requireView().findViewById<RecyclerView>(R.id.recycler).adapter
                adapter?.notifyDataSetChanged()
            }
            26 -> {
                // reviews
                val page = p1 as ReviewsPage
                // action is the output list, and it is appended to, not cleared. Tags ["a", "b"]
                // add items with ids 0 and 1, both with the page color and unselected; a second
                // call adds them again.
                val items = action as ArrayList<Any?>
                page.tags.forEachIndexed { index, tag ->
                    val color = page.color.getStrColor()
                    val item = SelectedColorItem(index.toLong(), tag, color, false)
                    items.add(item)
                }
            }
            27 -> {
                AppLogHelper.showToast(0, "修改成功")
                val frag = action as ReviewPageFragment
                // The dialog closes before the activity does.
                frag.dismiss()
                // Finishing the activity after the dialog has been dismissed closes the whole
                // screen.
                frag.requireActivity().finish()
            }
            28 -> {
                AppLogHelper.showToast(0, "保存成功")
                val frag = action as PageTagsFragment
                // 返回结果
                EventBus.getDefault().post(NianLongEvent(111, frag.arguments?.getInt("pageId")?.toLong()
                        ?: -1L))

                val activity = frag.activity;
                activity?.finish()
            }

            else -> {
                val frag = action as ShareCardFragment
                // Only the first URL is loaded. Nothing happens if the list is empty or imageView
                // is null.
                if(frag.imageUrls.isNotEmpty()) {
                    val imageView = frag.imageView
                    if(imageView != null) {
                        // A signature based on the current time changes Glide's cache key on every
                        // call, so the image is fetched again instead of taken from the cache.
                        val options = RequestOptions()
                                .signature(ObjectKey(System.currentTimeMillis()))
                                .centerCrop()
                        Glide.with(frag)
                                .load(frag.imageUrls[0])
                                .apply(options)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(imageView)
                    }
                }
            }
        }
        // Every branch except 19 returns Unit.
        return Unit
    }
}
