/*
 * Drives many different list screens from one RecyclerView adapter: the integer type chosen at
 * construction picks, inside every override, which owner object data is cast to, which list
 * supplies the rows, which holder is inflated and how a row is bound. Most secondary constructors
 * pair one owner class with one type code and turn stable ids on, so getItemId must then return
 * that owner's per-row id. Type 7 is different: data is a ConcatController holding the child
 * wrappers, a shared view-type storage, a holder-to-wrapper map and the attached RecyclerViews,
 * and each callback turns a global position or view type into a child's local one and forwards the
 * call. For type 7, getItemViewType must run before onCreateViewHolder so that the global type is
 * registered, and onBindViewHolder must run before onViewRecycled or onFailedToRecycleView so that
 * binderLookup holds the holder. Drag reordering arrives through moveItem, which changes the
 * owner's list first and then reports the move.
 */
package app.carton.ui

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ConcatAdapter
import app.action.DreamListFragment
import app.action.ToolbarItemHolder
import app.actions.ChannelClickListener
import app.actions.ChatChannel
import app.actions.ChatListFragment
import app.actions.ChatViewHolder2
import app.money.ui.DispatchClickListener
import app.calendar.MenstruationFragment
import app.calendar.TitleViewHolder
import app.calendar.MenstruationViewHolder
import app.clock.edit.ClockStepHolder
import app.clock.edit.WeekBarHolder
import app.clock.edit.WeekFragment
import app.adapter.DispatchingClickListener
import app.dream.ui2.AudioFilesFragment
import app.dream.ui2.DayClickListener
import app.dream.ui2.DreamNameViewHolder
import app.dream.ui2.EditClickListener
import app.dream.ui2.EditHistoryFragment
import app.dream.ui2.EditViewHolder
import app.dream.ui2.ImportFragment
import app.dream.ui2.ImportItemViewHolder
import app.dream.ui2.MediaItemClickListener
import app.dream.ui2.MediaViewHolder
import app.dream.ui2.PermissionFragment
import app.dream.ui2.PickDreamsFragment
import app.dream.ui2.PriceListFragment
import app.dream.ui2.PriceViewHolder
import app.dream.ui2.SolarTerm
import app.dream.ui2.SolarTermViewHolder
import app.dream.ui2.StepContentHistoryShow
import app.dream.ui2.TagStatsFragment
import app.dream.ui2.TagStatsViewHolder
import app.dream.ui2.TagUse
import app.dream.ui2.TagUseFragment
import app.dream.ui2.TagUseViewHolder
import app.dream.ui2.YearCardHolder
import app.dream.ui2.YearFragment
import app.dream.ui3.ArchiveViewHolder
import app.dream.ui3.ClickHandler
import app.dream.ui3.DreamArchiveFragment
import app.dream.ui3.DreamDialogs
import nian.so.R
import nian.so.helper.ThemeStore
import app.dream.ui3.MergeViewHolder
import app.dream.ui3.ProjectViewHolder
import app.reviews.ui.PageTagsFragment
import app.labels.SelectViewHolder
import app.labels.TagTitleViewHolder
import app.labels.TagViewHolder
import app.reviews.ui.TagsFragment
import app.link.sort.LinkItemViewHolder
import app.link.sort.LinkSortFragment
import app.link.sort.LinkSortItem
import app.mood.CaptionViewHolder
import app.mood.ColorPickerFragment
import app.mood.ColorRecordData
import app.mood.ColorRecordItem
import app.mood.ColorViewHolder
import app.mood.DateLongClickListener
import app.mood.MoodCalendarFragment
import app.mood.MoodRecord
import app.mood.MoodViewHolder
import app.mood.WeekRowViewHolder
import app.reminder.ReminderListFragment
import app.reminder.ReminderViewHolder
import app.tag.ItemMoveListener
import kotlin.math.roundToInt
import nian.so.tools.typeFaceBold
import nian.so.tools.typeFaceNormal
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.concurrent.TimeUnit
import nian.so.calendar.Min10BarItem
import nian.so.carton.CartonShow
import nian.so.carton.ItemOfCarton
import nian.so.carton.ItemOfCartonShow
import nian.so.clock.HourBlockShow
import nian.so.clock.StepClockShowShort
import nian.so.helper.TimeStore
import nian.so.helper.dfMMDD_HHMMSS_EEE
import nian.so.helper.dfMM_DD
import nian.so.helper.dfMM_DD_EEE
import nian.so.helper.dfYYYYMMDDHHMMSS
import nian.so.helper.dfYYYY_MM
import nian.so.helper.dfYYYY_MM_DD
import nian.so.helper.getStrColor
import nian.so.helper.loadCenterCrop
import nian.so.helper.loadCircle
import nian.so.helper.loadImage
import nian.so.helper.showBy
import nian.so.helper.showTags
import nian.so.helper.showWithWeek
import nian.so.helper.timeToLocalDateTime1000
import nian.so.helper.timeToStopwatchHHMMSS
import nian.so.helper.useAccent
import nian.so.helper.useMain
import nian.so.helper.useSub2
import nian.so.menstruation.CustomMenstruationProgressView
import nian.so.menstruation.MenstruationPeriod
import nian.so.model.Dream
import nian.so.mood.CustomViewMoodCircleView
import nian.so.recent.DreamWithMenu
import nian.so.reminder.ReminderBigContent
import nian.so.reviews.SelectedItem
import nian.so.tools.DreamStepTagUseShow
import nian.so.tools.MediaAudioShow
import nian.so.tools.PhotoCalendarItem
import nian.so.tools.PriceItem
import nian.so.tools.SolarTermsFragment
import nian.so.tools.YearCard2Day
import nian.so.view.DreamMergeActivity
import nian.so.view.DreamSelected
import nian.so.view.Project
import nian.so.view.component.CustomColorView2
import nian.so.view.component.CustomSolarTermsView
import nian.so.view.component.NianLinearLayout
import nian.so.view.component.PetPicker
import nian.so.view.component.PetPickerItem
import nian.so.view.component.PetViewHolder
import nian.so.view.component.reset
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.ChronoUnit
import storage.TypeStorage

/**
 * Adapter whose behaviour is chosen by [type]; type 7 concatenates several child adapters.
 */
class MultiTypeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>, ItemMoveListener {

    /**
     * Selects the branch in every override. Codes 0 to 28 have their own branches, and any other
     * value falls into the else branches, which treat data as a DreamMergeActivity. Types 12, 14,
     * 20, 21 and 24 have no matching secondary constructor here and are reached only through the
     * primary one.
     */
    @JvmField
    val type: Int

    /**
     * Owner of the rows, cast to a different class for each type; for type 7 it is the
     * ConcatController built in the list constructor. Being a val, the owner is fixed for the
     * adapter's life, so a screen changes rows by changing the owner's lists and notifying, not by
     * swapping data.
     */
    @JvmField
    val data: Any?

    constructor(type: Int, data: Any?) : super() {
        // The primary constructor leaves stable ids off, so types created only through it report
        // RecyclerView.NO_ID from getItemId unless a branch there says otherwise.
        this.type = type
        this.data = data
    }

    /**
     * Sort screen: rows come from SortFragment.items, ids from CartonShow.id, and moveItem
     * exchanges two entries of the same list.
     */
    constructor(carton: SortFragment) : this(0, carton) {
        setHasStableIds(true)
    }

    /**
     * Tag sort screen: getItemId uses ItemOfCartonShow.sid, so two rows with the same sid would
     * share a stable id.
     */
    constructor(carton: TagSortFragment) : this(2, carton) {
        setHasStableIds(true)
    }

    /**
     * Carton picker: rows are TagPickerFragment.selectedTags, and each bind redraws the selected
     * state from CartonShow.s.
     */
    constructor(carton: TagPickerFragment) : this(1, carton) {
        setHasStableIds(true)
    }

    /**
     * Chat channel list: ids are ChatChannel.stepId, already a Long, and the highlighted row is
     * the one whose uuid matches the fragment's current group.
     */
    constructor(chat: ChatListFragment) : this(3, chat) {
        setHasStableIds(true)
    }

    /**
     * Hour bars of a week: each holder created for type 4 gets a height of one 24th of the parent,
     * so the 24 rows fill the parent when it has been laid out.
     */
    constructor(chat: WeekFragment, ctx: Context) : this(4, chat) {
        hasStableIds()
    }

    /**
     * Clock step list: data is the ArrayList itself rather than an owner, so getItemCount and
     * onBindViewHolder cast data straight to ArrayList.
     */
    constructor(context: Context, data: ArrayList<StepClockShowShort>) : this(5, data)

    /**
     * Period list: ids come from MenstruationPeriod.id and each row draws its own two-level
     * progress view.
     */
    constructor(b: MenstruationFragment) : this(8, b) {
        setHasStableIds(true)
    }

    /**
     * Mood calendar: the only non-concatenated type with two view types, read from
     * PhotoCalendarItem.type, where 1 selects a week row and every other value a month caption.
     */
    constructor(m: MoodCalendarFragment, i: Int) : this(9, m) {
        LocalDate.now()
        setHasStableIds(true)
    }

    /**
     * Mood colour picker: MoodRecord.day doubles as the stable id, so each day may appear at most
     * once in colorItems.
     */
    constructor(m: ColorPickerFragment) : this(10, m) {
        setHasStableIds(true)
    }

    /**
     * Colour records: data is the ColorRecordData model itself and ids come from
     * ColorRecordItem.moodId.
     */
    constructor(m: ColorRecordData) : this(11, m) {
        setHasStableIds(true)
    }

    /**
     * Reminder list: ids from ReminderBigContent.id; the row title joins that id and the content
     * text.
     */
    constructor(m: ReminderListFragment) : this(13, m) {
        setHasStableIds(true)
    }

    /**
     * Review tag order page: ids are the hash codes of the tag strings, and moveItem shifts
     * tagList rather than exchanging two entries.
     */
    constructor(d: PageTagsFragment) : this(15, d) {
        hasStableIds()
    }

    /**
     * Review tag picker: rows are SelectedItem entries, ids from SelectedItem.id.
     */
    constructor(d: app.reviews.ui.TagPickerFragment) : this(16, d) {
        hasStableIds()
    }

    /**
     * Review tag list: ids come from the tag strings' hash codes, and moveItem reorders the tags
     * list by shifting.
     */
    constructor(d: TagsFragment) : this(17, d) {
        hasStableIds()
    }

    /**
     * Price list: ids come from PriceItem.id; each row shows check and track state through type
     * weight and transparency.
     */
    constructor(p: PriceListFragment) : this(18, p) {
        setHasStableIds(true)
    }

    /**
     * Tag statistics: ids from DreamStepTagUseShow.id; each row fills one text per count in use.
     */
    constructor(p: TagStatsFragment) : this(19, p) {
        setHasStableIds(true)
    }

    /**
     * Dream picker: ids come from the wrapped dream's id.
     */
    constructor(p: PickDreamsFragment, dialogs: DreamDialogs) : this(22, p) {
        setHasStableIds(true)
    }

    /**
     * Solar term list: ids from SolarTerm.id; each row draws one CustomSolarTermsView.
     */
    constructor(p: SolarTermsFragment) : this(23, p) {
        setHasStableIds(true)
    }

    /**
     * Link sort screen: ids come from the linked step's id, and moveItem exchanges two entries of
     * linkItems.
     */
    constructor(carton: LinkSortFragment) : this(6, carton) {
        setHasStableIds(true)
    }

    /**
     * Edit history: ids from StepContentHistoryShow.id; deleted entries are drawn with other paint
     * flags.
     */
    constructor(activity: EditHistoryFragment) : this(25, activity) {
        setHasStableIds(true)
    }

    /**
     * Permission list: ids come from Project.id, and each row shows either a granted or a request
     * view, never both.
     */
    constructor(p: PermissionFragment) : this(26, p) {
        setHasStableIds(true)
    }

    /**
     * Year view: each row is one month, and its stable id is the month number stored in
     * YearFragment.months.
     */
    constructor(p: YearFragment) : this(27, p) {
        setHasStableIds(true)
    }

    /**
     * Archive list: ids from Dream.id; each row shows usage days when the dream has a creation
     * time.
     */
    constructor(p: DreamArchiveFragment, dialogs: DreamDialogs) : this(28, p) {
        setHasStableIds(true)
    }

    /**
     * Builds type 7 from a list of child adapters, processed in list order; each accepted child is
     * appended after the ones before it, so its rows follow theirs in global positions.
     */
    constructor(config: ConcatAdapter.Config, adapters: List<*>) : super() {
        type = 7
        // The controller is created before any child is added and keeps all type 7 state; every
        // later type 7 branch reads it back by casting data.
        data = ConcatController(this, config)
        for (next in adapters) {
            // Unchecked cast: an element that is not a RecyclerView.Adapter throws
            // ClassCastException here and stops construction.
            val adapter = next as RecyclerView.Adapter<RecyclerView.ViewHolder>
            val controller = data as ConcatController
            val wrappers = controller.wrappers
            // The insert index is the current number of wrappers, so each child is always added at
            // the end.
            val size = wrappers.size
            if (size < 0 || size > wrappers.size) {
                throw IndexOutOfBoundsException("Index must be between 0 and " + wrappers.size + ". Given:" + size)
            }
            // When controller.stableIdMode is not 1, a child without stable ids is rejected with
            // IllegalArgumentException. When it is 1, a child's own stable ids are only logged as
            // ignored.
            if (controller.stableIdMode != 1) {
                if (!adapter.hasStableIds()) {
                    throw IllegalArgumentException("All sub adapters must have stable ids when stable id mode is ISOLATED_STABLE_IDS or SHARED_STABLE_IDS")
                }
            } else if (adapter.hasStableIds()) {
                Log.w(
                    "ConcatAdapter",
                    "Stable ids in the adapter will be ignored as the ConcatAdapter is configured not to have stable ids"
                )
            }
            // an adapter that is already wrapped is not added twice
            var index = -1
            for (i in 0 until wrappers.size) {
                if (wrappers[i].adapter === adapter) {
                    index = i
                    break
                }
            }
            if (index != -1) {
                continue
            }
            // Each wrapper gets its own lookup from controller.stableIds; getItemId later passes
            // the child's ids through it.
            val stableIdLookup = controller.stableIds.createLookup()
            val viewTypeStorage = controller.viewTypeStorage
            // Every wrapper shares controller.viewTypeStorage, which getItemViewType uses to hand
            // out global view types.
            val wrapper = NestedAdapterWrapper(adapter, controller, viewTypeStorage, stableIdLookup)
            // Keeping wrappers in insertion order is what lets global positions be counted child
            // by child.
            wrappers.add(size, wrapper)
            // A child added while the controller already tracks RecyclerViews is told about each
            // one still alive; references whose view has been collected are skipped.
            for (reference in controller.attachedRecyclerViews) {
                val view = reference.get()
                if (view != null) {
                    adapter.onAttachedToRecyclerView(view)
                }
            }
            // The insertion is announced only when the child already has rows.
            // controller.offsetOf(wrapper) is the child's first global position, e.g. 7 when earlier
            // children hold 7 rows in all.
            if (wrapper.cachedItemCount > 0) {
                controller.adapter.notifyItemRangeInserted(controller.offsetOf(wrapper), wrapper.cachedItemCount)
            }
            // Runs once per accepted child, so the policy reflects every child added so far.
            controller.updateStateRestorationPolicy()
        }
        // super is called directly because this class's setHasStableIds throws for type 7. Stable
        // ids are on exactly when controller.stableIdMode is not 1.
        super.setHasStableIds((data as ConcatController).stableIdMode != 1)
    }

    /**
     * Calls the superclass setter directly, so it works even for type 7, where this class's
     * setStateRestorationPolicy throws.
     */
    fun applyStateRestorationPolicy(policy: RecyclerView.Adapter.StateRestorationPolicy) {
        super.setStateRestorationPolicy(policy)
    }

    /**
     * Called while a row is dragged. Types 0, 2 and 6 exchange the two entries: moving from 1 to 3
     * in [a,b,c,d] gives [a,d,c,b], which only equals a shift when the positions are neighbours.
     * Every other type takes the shifting branch, which casts data to PageTagsFragment for type 15
     * and to TagsFragment otherwise.
     */
    override fun moveItem(oldPosition: Int, newPosition: Int) {
        when (type) {
            0 -> {
                Collections.swap((data as SortFragment).items, oldPosition, newPosition)
                notifyItemMoved(oldPosition, newPosition)
            }
            2 -> {
                Collections.swap((data as TagSortFragment).items, oldPosition, newPosition)
                notifyItemMoved(oldPosition, newPosition)
            }
            6 -> {
                Collections.swap((data as LinkSortFragment).linkItems, oldPosition, newPosition)
                notifyItemMoved(oldPosition, newPosition)
            }
            else -> {
                // The tag list is shifted rather than exchanged: the moved tag lands at
                // newPosition and every tag in between moves one step toward oldPosition.
                // The review tag sort page (type 15) drags its tagList the same way.
                val tags = if (type == 15) (data as PageTagsFragment).tagList else (data as TagsFragment).tags
                // Dragging down walks swaps from oldPosition toward newPosition. Example: old 1,
                // new 4 on [a,b,c,d,e] swaps (1,2), (2,3), (3,4) and gives [a,c,d,e,b].
                if (oldPosition < newPosition) {
                    for (i in oldPosition until newPosition) {
                        Collections.swap(tags, i, i + 1)
                    }
                } else {
                    // Dragging up walks the other way. Example: old 4, new 1 on [a,b,c,d,e] swaps
                    // (4,3), (3,2), (2,1) and gives [a,e,b,c,d]. Equal positions run no swap and
                    // still notify.
                    for (i in oldPosition downTo newPosition + 1) {
                        Collections.swap(tags, i, i - 1)
                    }
                }
                notifyItemMoved(oldPosition, newPosition)
            }
        }
    }

    /**
     * Type 7 turns the position it was given into the child's local position and asks the child,
     * so a child that itself combines adapters can keep resolving; other types use the superclass
     * answer.
     */
    override fun findRelativeAdapterPositionIn(
        adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>,
        viewHolder: RecyclerView.ViewHolder,
        localPosition: Int
    ): Int {
        return when (type) {
            7 -> {
                val controller = data as ConcatController
                // Returns -1 when the holder was never bound through this controller, because
                // controller.binderLookup is only filled in onBindViewHolder.
                val wrapper = controller.binderLookup.get(viewHolder)
                if (wrapper == null) {
                    -1
                } else {
                    // Example: if earlier children hold 7 rows and localPosition is 9, the child
                    // sees local position 2.
                    val local = localPosition - controller.offsetOf(wrapper)
                    val child = wrapper.adapter
                    val itemCount = child.itemCount
                    // A local position outside the child's current item count means the child
                    // changed its rows without notifying, so an IllegalStateException is thrown
                    // instead of returning a wrong position.
                    if (local < 0 || local >= itemCount) {
                        throw IllegalStateException(
                            StringBuilder(
                                "Detected inconsistent adapter updates. The local position of the view holder maps to "
                                    + local + " which is out of bounds for the adapter with size " + itemCount
                                    + ".Make sure to immediately call notify methods in your adapter when you change the backing dataviewHolder:"
                            ).append(viewHolder).append("adapter:").append(adapter).toString()
                        )
                    }
                    child.findRelativeAdapterPositionIn(adapter, viewHolder, local)
                }
            }
            else -> super.findRelativeAdapterPositionIn(adapter, viewHolder, localPosition)
        }
    }

    /**
     * Type 7 sums each wrapper's cachedItemCount instead of asking the children, e.g. children
     * caching 3 and 4 rows give 7. Type 14 counts PetPicker.DEFAULT_LIST, not data.
     */
    override fun getItemCount(): Int {
        return when (type) {
            0 -> (data as SortFragment).items.size
            1 -> (data as TagPickerFragment).selectedTags.size
            2 -> (data as TagSortFragment).items.size
            3 -> (data as ChatListFragment).items.size
            4 -> (data as WeekFragment).hourBlocks.size
            5 -> (data as ArrayList<*>).size
            6 -> (data as LinkSortFragment).linkItems.size
            7 -> {
                var count = 0
                for (wrapper in (data as ConcatController).wrappers) {
                    count += wrapper.cachedItemCount
                }
                count
            }
            8 -> (data as MenstruationFragment).periods.size
            9 -> (data as MoodCalendarFragment).items.size
            10 -> (data as ColorPickerFragment).colorItems.size
            11 -> (data as ColorRecordData).shownMoods.size
            12 -> (data as DreamListFragment).dreamMenus.size
            13 -> (data as ReminderListFragment).contents.size
            14 -> (PetPicker.DEFAULT_LIST.value as List<*>).size
            15 -> (data as PageTagsFragment).tagList.size
            16 -> (data as app.reviews.ui.TagPickerFragment).selectedItems.size
            17 -> (data as TagsFragment).tags.size
            18 -> (data as PriceListFragment).priceItems.size
            19 -> (data as TagStatsFragment).items.size
            20 -> (data as TagUseFragment).items.size
            21 -> (data as ImportFragment).items.size
            22 -> (data as PickDreamsFragment).items.size
            23 -> (data as SolarTermsFragment).items.size
            24 -> (data as AudioFilesFragment).items.size
            25 -> (data as EditHistoryFragment).items.size
            26 -> (data as PermissionFragment).items.size
            27 -> (data as YearFragment).months.size
            28 -> (data as DreamArchiveFragment).dreams.size
            else -> (data as DreamMergeActivity).selectedDreams.size
        }
    }

    /**
     * Every id branch reads the same list that getItemCount sizes for that type. Types 5, 12, 14,
     * 20, 21, 24 and the merge screen have no branch and fall to the superclass default.
     */
    override fun getItemId(position: Int): Long {
        return when (type) {
            // CartonShow.id is widened to Long; type 1 reads the same field from the picker's
            // list.
            0 -> ((data as SortFragment).items[position] as CartonShow).id.toLong()
            1 -> ((data as TagPickerFragment).selectedTags[position] as CartonShow).id.toLong()
            2 -> ((data as TagSortFragment).items[position] as ItemOfCartonShow).sid.toLong()
            3 -> ((data as ChatListFragment).items[position] as ChatChannel).stepId
            // The hour block's index serves as its id, so ids stay fixed while the blocks keep
            // their order.
            4 -> ((data as WeekFragment).hourBlocks[position] as HourBlockShow).index.toLong()
            6 -> ((data as LinkSortFragment).linkItems[position] as LinkSortItem).step.id.toLong()
            // The child's own id is mapped through its wrapper's stable id lookup, which the
            // constructor took from controller.stableIds.
            7 -> {
                val controller = data as ConcatController
                // findLocalPosition gives the wrapper owning this global position and the position
                // inside that child.
                val localPos = controller.findLocalPosition(position)
                val wrapper = localPos.wrapper as NestedAdapterWrapper
                val itemId = wrapper.adapter.getItemId(localPos.localPosition)
                // The child's id is converted through the wrapper's own lookup rather than passed
                // through unchanged.
                val globalId = wrapper.stableIdLookup.globalId(itemId)
                // The position object from controller.findLocalPosition is cleared (inUse = false,
                // wrapper = null, localPosition = -1) and stored back in controller.reusablePosition
                // before returning. The same step ends getItemViewType and onBindViewHolder.
                localPos.inUse = false
                localPos.wrapper = null
                localPos.localPosition = -1
                controller.reusablePosition = localPos
                globalId
            }
            8 -> ((data as MenstruationFragment).periods[position] as MenstruationPeriod).id.toLong()
            9 -> ((data as MoodCalendarFragment).items[position] as PhotoCalendarItem).id.toLong()
            // A record's day offset is its id, so two records for the same day would collide.
            10 -> ((data as ColorPickerFragment).colorItems[position] as MoodRecord).day.toLong()
            11 -> ((data as ColorRecordData).shownMoods[position] as ColorRecordItem).moodId
            13 -> ((data as ReminderListFragment).contents[position] as ReminderBigContent).id.toLong()
            // Equal tag strings give equal ids, since the id is the string's hash code widened to
            // Long; type 17 does the same.
            15 -> ((data as PageTagsFragment).tagList[position] as String).hashCode().toLong()
            16 -> ((data as app.reviews.ui.TagPickerFragment).selectedItems[position] as SelectedItem).id.toLong()
            17 -> ((data as TagsFragment).tags[position] as String).hashCode().toLong()
            18 -> ((data as PriceListFragment).priceItems[position] as PriceItem).id.toLong()
            19 -> ((data as TagStatsFragment).items[position] as DreamStepTagUseShow).id.toLong()
            22 -> ((data as PickDreamsFragment).items[position] as DreamSelected).dream.id.toLong()
            23 -> ((data as SolarTermsFragment).items[position] as SolarTerm).id.toLong()
            25 -> ((data as EditHistoryFragment).items[position] as StepContentHistoryShow).id.toLong()
            26 -> ((data as PermissionFragment).items[position] as Project).id.toLong()
            // Months 1 to 12 each give a distinct id.
            27 -> ((data as YearFragment).months[position] as Number).toInt().toLong()
            28 -> ((data as DreamArchiveFragment).dreams[position] as Dream).id.toLong()
            else -> super.getItemId(position)
        }
    }

    /**
     * Only types 7 and 9 report more than one view type; all others get the superclass default,
     * and their onCreateViewHolder ignores viewType.
     */
    override fun getItemViewType(position: Int): Int {
        return when (type) {
            7 -> {
                val controller = data as ConcatController
                val localPos = controller.findLocalPosition(position)
                val wrapper = localPos.wrapper as NestedAdapterWrapper
                // The child is asked for its own view type at the local position.
                val localType = wrapper.adapter.getItemViewType(localPos.localPosition)
                val lookup = wrapper.typeLookup
                val localToGlobal = lookup.localToGlobal as SparseIntArray
                // SparseIntArray.indexOfKey returns a negative number when the local type has not
                // been mapped yet.
                val index = localToGlobal.indexOfKey(localType)
                val globalType: Int
                if (index > -1) {
                    globalType = localToGlobal.valueAt(index)
                } else {
                    // first time this local type is seen: reserve a new global type for it
                    val storage = lookup.storage as TypeStorage
                    // Global types come from one counter shared by all children. Example: if
                    // nextViewType is 5, this child's local type 0 becomes global 5 and the
                    // counter moves to 6, so another child's local 0 gets a different global type.
                    globalType = storage.nextViewType
                    storage.nextViewType = globalType + 1
                    (storage.typeWrappers as SparseArray<NestedAdapterWrapper>).put(globalType, lookup.wrapper as NestedAdapterWrapper)
                    // Both directions are stored: localToGlobal for later calls here,
                    // globalToLocal for onCreateViewHolder to pass the child its own type.
                    localToGlobal.put(localType, globalType)
                    (lookup.globalToLocal as SparseIntArray).put(globalType, localType)
                }
                localPos.inUse = false
                localPos.wrapper = null
                localPos.localPosition = -1
                controller.reusablePosition = localPos
                globalType
            }
            // The row's view type is the item's type field; onCreateViewHolder creates a week row
            // for 1 and a caption for anything else.
            9 -> ((data as MoodCalendarFragment).items[position] as PhotoCalendarItem).type
            else -> super.getItemViewType(position)
        }
    }

    /**
     * For type 7 the same RecyclerView is recorded once, matched by identity through the weak
     * references; a repeat attach returns early and children are not told twice.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        when (type) {
            7 -> {
                val controller = data as ConcatController
                val attached = controller.attachedRecyclerViews
                for (reference in attached) {
                    if (reference.get() === recyclerView) {
                        return
                    }
                }
                // Kept as a weak reference so the adapter does not keep a detached RecyclerView
                // alive.
                attached.add(WeakReference(recyclerView))
                for (wrapper in controller.wrappers) {
                    wrapper.adapter.onAttachedToRecyclerView(recyclerView)
                }
            }
            else -> super.onAttachedToRecyclerView(recyclerView)
        }
    }

    /**
     * Binds the row at position using the list chosen by type; listeners are created anew on every
     * bind, so they always carry the current row's object.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (type) {
            0 -> {
                val titleHolder = holder as TitleViewHolder
                // Shows only the CartonShow.n text; the row has no click handling in this adapter.
                titleHolder.title.text = ((data as SortFragment).items[position] as CartonShow).n
            }
            1 -> {
                val cartonHolder = holder as CartonViewHolder
                val fragment = data as TagPickerFragment
                val show = fragment.selectedTags[position] as CartonShow
                cartonHolder.title.text = show.n
                val layout = cartonHolder.container
                // Selection is redrawn from CartonShow.s on every bind, so a recycled layout never
                // keeps the previous row's state.
                if (show.s) {
                    layout.select()
                } else {
                    layout.deselect()
                }
                // The listener is built with the fully qualified class because another
                // DispatchClickListener, from app.money.ui, is imported by its short name.
                layout.setOnClickListener(app.carton.ui.DispatchClickListener(fragment, show, 4))
            }
            2 -> {
                val itemHolder = holder as DreamTitleHolder
                val item: ItemOfCarton = ((data as TagSortFragment).items[position] as ItemOfCartonShow).i
                itemHolder.titleView.text = item.n
                // Builds the subtitle from the item's non-blank fields only, one labelled line
                // each in a fixed order, every line ending with a newline. Example: when only p
                // and d are filled the text has two lines and a trailing newline; when all seven
                // are blank it is empty.
                val builder = StringBuilder()
                if (!item.p.isBlank()) {
                    builder.append("\u5355\u4ef7:" + item.p)
                    builder.append('\n')
                }
                if (!item.t.isBlank()) {
                    builder.append("\u6807\u7b7e:" + item.t)
                    builder.append('\n')
                }
                if (!item.pS.isBlank()) {
                    builder.append("\u5f00\u59cb\u65e5\u671f:" + item.pS)
                    builder.append('\n')
                }
                if (!item.pE.isBlank()) {
                    builder.append("\u622a\u6b62\u65e5\u671f:" + item.pE)
                    builder.append('\n')
                }
                if (!item.uS.isBlank()) {
                    builder.append("\u5f00\u59cb\u4f7f\u7528\u65e5\u671f:" + item.uS)
                    builder.append('\n')
                }
                if (!item.uE.isBlank()) {
                    builder.append("\u7ed3\u675f\u4f7f\u7528\u65e5\u671f:" + item.uE)
                    builder.append('\n')
                }
                if (!item.d.isBlank()) {
                    builder.append("\u5907\u6ce8:" + item.d)
                    builder.append('\n')
                }
                itemHolder.subtitleView.text = builder.toString()
            }
            3 -> {
                val chatHolder = holder as ChatViewHolder2
                val fragment = data as ChatListFragment
                val channel = fragment.items[position] as ChatChannel
                chatHolder.textView.text = "${channel.name}"
                val current = fragment.currentGroup.uuid
                val layout = chatHolder.container
                // The row whose uuid equals the fragment's current group is drawn selected; all
                // others deselected.
                if (channel.uuid == current) {
                    layout.select()
                } else {
                    layout.deselect()
                }
                layout.setOnClickListener(ChannelClickListener(fragment, channel, 0))
                val actionView = chatHolder.bubble
                // The action view stays INVISIBLE rather than GONE when the channel cannot be
                // deleted, so the row keeps its width.
                if (channel.canDelete) {
                    actionView.visibility = android.view.View.VISIBLE
                } else {
                    actionView.visibility = android.view.View.INVISIBLE
                }
                // Kind 0 on the row and kind 1 on the action view let the listener tell the two
                // taps apart.
                actionView.setOnClickListener(ChannelClickListener(fragment, channel, 1))
            }
            4 -> {
                val barHolder = holder as WeekBarHolder
                val bars: List<Min10BarItem> = ((data as WeekFragment).hourBlocks[position] as HourBlockShow).bars
                // The whole list of 10-minute bars of this hour is handed to the bar view.
                barHolder.barView.setBar(bars)
            }
            5 -> {
                val stepHolder = holder as ClockStepHolder
                val scss = (data as ArrayList<*>)[position] as StepClockShowShort
                stepHolder.dateText.text = scss.show
                stepHolder.titleText.text = "${dfMM_DD_EEE.format(scss.startDay)}"
                stepHolder.timeText.text = scss.startDay.showWithWeek()
                stepHolder.topLine.visibility = android.view.View.VISIBLE
                stepHolder.footerView.visibility = android.view.View.GONE
                // The numbers are View visibility values: 0 is VISIBLE and 8 is GONE.
                var infoVisibility = 8
                // The info and tag labels show only for contentState 2 and 3 respectively, so at
                // most one of them is visible.
                stepHolder.infoText.visibility = if (scss.contentState == 2) 0 else 8
                stepHolder.tagText.visibility = if (scss.contentState == 3) 0 else 8
                // End is written on the first line and start on the second.
                stepHolder.stateText.text = "${scss.end}\n${scss.start}"
                val info = scss.info
                val infoText = stepHolder.durationText
                // The duration text shows info when it is non-empty; otherwise it is cleared and
                // hidden.
                if (!info.isNullOrEmpty()) {
                    infoText.text = scss.info
                    infoVisibility = 0
                } else {
                    infoText.text = ""
                }
                infoText.visibility = infoVisibility
                // The tags are copied into a new ArrayList before showTags gets them.
                stepHolder.footerView.showTags(stepHolder.tagViews, ArrayList(scss.tags))
            }
            6 -> {
                val linkHolder = holder as LinkItemViewHolder
                val item = (data as LinkSortFragment).linkItems[position] as LinkSortItem
                linkHolder.titleView.text = item.content.content
                linkHolder.linkView.text = item.content.url
            }
            7 -> {
                val controller = data as ConcatController
                val localPos = controller.findLocalPosition(position)
                // remember the wrapper so that recycling can find it without a position
                controller.binderLookup.put(holder, localPos.wrapper as NestedAdapterWrapper)
                val wrapper = localPos.wrapper as NestedAdapterWrapper
                // bindViewHolder, not onBindViewHolder, is called on the child, so the child goes
                // through the RecyclerView binding path for the holder.
                wrapper.adapter.bindViewHolder(holder, localPos.localPosition)
                localPos.inUse = false
                localPos.wrapper = null
                localPos.localPosition = -1
                controller.reusablePosition = localPos
            }
            8 -> {
                val periodHolder = holder as MenstruationViewHolder
                val period = (data as MenstruationFragment).periods[position] as MenstruationPeriod
                val start = dfYYYY_MM_DD.format(period.dateStart)
                // The range ends period - 1 days after dateStart. Example: dateStart March 1 with
                // period 5 shows March 1 to March 5; a period of 1 or less shows only the start
                // date.
                periodHolder.rangeText.text = if (period.period > 1) {
                    start + " - " + dfYYYY_MM_DD.format(period.dateStart.plusDays(period.period - 1L))
                } else {
                    start
                }
                periodHolder.endText.text = dfYYYY_MM_DD.format(period.dateEnd)
                periodHolder.daysText.text = "\u5171 " + period.period + " \u5929"
                periodHolder.cycleText.text = "\u5468\u671f " + period.total + " \u5929"
                val progressView: CustomMenstruationProgressView = periodHolder.progressView
                // p1 and p2 become the primary and secondary progress; invalidate redraws the view
                // with both.
                progressView.progress = period.p1
                progressView.secondaryProgress = period.p2
                progressView.invalidate()
            }
            9 -> {
                val fragment = data as MoodCalendarFragment
                val item = fragment.items[position] as PhotoCalendarItem
                // The branch asks getItemViewType, which for type 9 reads item.type.
                if (getItemViewType(position) == 1) {
                    val rowHolder = holder as WeekRowViewHolder
                    (0..6).forEachIndexed { index, _ ->
                        val date = item.week1st?.plusDays(index.toLong())!!
                        // Records are keyed by days since fragment.startDate. Example: startDate
                        // Jan 1 and a date of Jan 10 read key 9.
                        val offset = ChronoUnit.DAYS.between(fragment.startDate, date).toInt()
                        val record = fragment.records.get(offset) as MoodRecord?
                        val dayText = date.dayOfMonth.toString()
                        val moodIcons = rowHolder.moodIcons
                        val moodCircles = rowHolder.moodCircles
                        val dayTexts = rowHolder.dayTexts
                        // Only days in the row's own month are drawn; the others become INVISIBLE
                        // so the grid keeps its columns. Example: a February row starting Monday
                        // Jan 29 hides cells 0 to 2. Only the month number is compared, not the
                        // year.
                        if (date.monthValue == item.yearMonth.monthValue) {
                            (dayTexts[index] as View).visibility = android.view.View.VISIBLE
                            (dayTexts[index] as TextView).text = dayText
                            val dayViews = rowHolder.dayViews
                            (dayViews[index] as View).setOnClickListener(DispatchClickListener(fragment, record, 2))
                            (dayViews[index] as View).setOnLongClickListener(DateLongClickListener(fragment, date, 0))
                            (dayTexts[index] as TextView).setOnLongClickListener(DateLongClickListener(fragment, date, 1))
                            // The circle and icon show only for a record with at least one mood;
                            // otherwise the icon is GONE and the circle INVISIBLE.
                            if (record != null && !record.moods.isEmpty()) {
                                (moodCircles[index] as View).visibility = android.view.View.VISIBLE
                                (moodCircles[index] as CustomViewMoodCircleView).setColors(record.colors.toList())
                                (moodIcons[index] as View).visibility = android.view.View.VISIBLE
                                val view = moodIcons[index] as ImageView
                                val mood = record.moods[0] as Int?
                                val icon = when (mood) {
                                    0 -> R.drawable.drawable_1b3
                                    1 -> R.drawable.drawable_1b4
                                    2 -> R.drawable.drawable_1b5
                                    3 -> R.drawable.drawable_1b6
                                    else -> R.drawable.drawable_1b7
                                }
                                view.loadCircle(icon)
                            } else {
                                (moodIcons[index] as View).visibility = android.view.View.GONE
                                (moodCircles[index] as View).visibility = android.view.View.INVISIBLE
                            }
                        } else {
                            (dayTexts[index] as View).visibility = android.view.View.INVISIBLE
                            (moodCircles[index] as View).visibility = android.view.View.INVISIBLE
                            (moodIcons[index] as View).visibility = android.view.View.INVISIBLE
                        }
                    }
                } else {
                    val captionHolder = holder as CaptionViewHolder
                    captionHolder.caption.text = item.yearMonth.format(dfYYYY_MM)
                }
            }
            10 -> {
                val moodHolder = holder as MoodViewHolder
                val fragment = data as ColorPickerFragment
                val record = fragment.colorItems[position] as MoodRecord
                // The row's date is startDay plus record.day. Example: startDay March 1 and day 3
                // show March 4.
                val date = (fragment.startDay.value as LocalDate).plusDays(record.day)
                moodHolder.dateText.text = dfMM_DD.format(date)
                moodHolder.circleView.setColors(record.colors)
                val moreView = moodHolder.moreView
                val icon3 = moodHolder.icon3
                val icon2 = moodHolder.icon2
                val icon1 = moodHolder.icon1
                // By the number of moods: one shows one icon; two show two icons plus moreView;
                // three to ten show three icons with moreView hidden; zero or more than ten hide
                // everything.
                when (record.moods.size) {
                    1 -> {
                        icon1.visibility = android.view.View.VISIBLE
                        icon1.setImageResource(getLevelIconRes((record.moods[0] as Number).toInt()))
                        icon2.visibility = android.view.View.GONE
                        icon3.visibility = android.view.View.GONE
                        moreView.visibility = android.view.View.GONE
                    }
                    2 -> {
                        icon1.visibility = android.view.View.VISIBLE
                        icon1.setImageResource(getLevelIconRes((record.moods[0] as Number).toInt()))
                        icon2.visibility = android.view.View.VISIBLE
                        icon2.setImageResource(getLevelIconRes((record.moods[1] as Number).toInt()))
                        icon3.visibility = android.view.View.GONE
                        moreView.visibility = android.view.View.VISIBLE
                    }
                    3, 4, 5, 6, 7, 8, 9, 10 -> {
                        icon1.visibility = android.view.View.VISIBLE
                        icon1.setImageResource(getLevelIconRes((record.moods[0] as Number).toInt()))
                        icon2.visibility = android.view.View.VISIBLE
                        icon2.setImageResource(getLevelIconRes((record.moods[1] as Number).toInt()))
                        icon3.visibility = android.view.View.VISIBLE
                        icon3.setImageResource(getLevelIconRes((record.moods[2] as Number).toInt()))
                        moreView.visibility = android.view.View.GONE
                    }
                    else -> {
                        icon1.visibility = android.view.View.GONE
                        icon2.visibility = android.view.View.GONE
                        icon3.visibility = android.view.View.GONE
                        moreView.visibility = android.view.View.GONE
                    }
                }
                // The listener gets the computed date rather than the record.
                moodHolder.clickArea.setOnClickListener(DispatchClickListener(date, fragment, 3))
            }
            11 -> {
                val colorHolder = holder as ColorViewHolder
                val item = (data as ColorRecordData).shownMoods[position] as ColorRecordItem
                val titleText = colorHolder.titleText
                // Title and content are hidden when blank but their text is still assigned, so a
                // recycled view never shows old text.
                if (item.info.isBlank()) {
                    titleText.visibility = android.view.View.GONE
                } else {
                    titleText.visibility = android.view.View.VISIBLE
                }
                titleText.text = item.info
                val content = item.tags
                val contentText = colorHolder.contentText
                if (content.isBlank()) {
                    contentText.visibility = android.view.View.GONE
                } else {
                    contentText.visibility = android.view.View.VISIBLE
                }
                contentText.text = content
                // createdAt is turned into a LocalDateTime through timeToLocalDateTime1000 before
                // formatting.
                colorHolder.timeText.text = dfYYYYMMDDHHMMSS.format(timeToLocalDateTime1000(item.createdAt))
                val colorView: CustomColorView2 = colorHolder.colorView
                // reset runs before setColor so the view starts from its initial state on each
                // bind.
                colorView.reset()
                colorView.setColor(item.colorIndex)
                colorView.invalidate()
                colorHolder.moodIcon.loadCircle(getLevelIconRes(item.moodLevel))
                // The handler gets this adapter and the holder along with the item.
                colorHolder.clickArea.setOnClickListener(ViewClickHandler(this, colorHolder, item, 8))
            }
            12 -> {
                val toolbarHolder = holder as ToolbarItemHolder
                val fragment = data as DreamListFragment
                val dream = (fragment.dreamMenus[position] as DreamWithMenu).dream
                toolbarHolder.title.text = dream.name
                val id = dream.id
                val image: ImageView = toolbarHolder.icon
                // The icon is hidden only when the dream's id is exactly -1; a null id or any
                // other value shows it.
                if (id == null || id != -1L) {
                    image.visibility = View.VISIBLE
                } else {
                    image.visibility = View.GONE
                }
                toolbarHolder.icon.loadImage(dream.image, R.color.color_16f)
                val finishMark = toolbarHolder.divider
                // Finished dreams show the divider; others keep it INVISIBLE so the row height
                // does not change.
                if (dream.finish) {
                    finishMark.visibility = android.view.View.VISIBLE
                } else {
                    finishMark.visibility = android.view.View.INVISIBLE
                }
                // clicks are throttled to one per 200 ms
                val clicks = RxView.clicks(toolbarHolder.itemView).share()
                val throttle = clicks.debounce(200L, TimeUnit.MILLISECONDS)
                clicks.buffer(throttle)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ItemActionHandler2(fragment, dream, 9), DreamDialogs.INSTANCE)
            }
            13 -> {
                val reminderHolder = holder as ReminderViewHolder
                val content = (data as ReminderListFragment).contents[position] as ReminderBigContent
                // The title shows the id after "sid=" followed by the content text, separated by a
                // comma.
                reminderHolder.title.text = "sid=" + content.id + "," + content.c
                reminderHolder.container.setOnClickListener(DispatchClickListener(this, content, 8))
            }
            14 -> {
                // Rows come from the shared PetPicker.DEFAULT_LIST, while the click owner is data
                // cast to PetPicker.
                val item = (PetPicker.DEFAULT_LIST.value as List<*>)[position] as PetPickerItem
                val petHolder = holder as PetViewHolder
                petHolder.name.text = item.name
                petHolder.image.loadCenterCrop(item.image)
                petHolder.clickView.setOnClickListener(DispatchClickListener(data as PetPicker, item, 12))
            }
            15 -> {
                val titleHolder = holder as TagTitleViewHolder
                val fragment = data as PageTagsFragment
                val tag = fragment.tagList[position] as String
                titleHolder.title.text = tag
            }
            16 -> {
                val selectHolder = holder as SelectViewHolder
                val fragment = data as app.reviews.ui.TagPickerFragment
                val item = fragment.selectedItems[position] as SelectedItem
                val valueText = selectHolder.value
                valueText.text = item.value
                val layout: NianLinearLayout = selectHolder.layout
                // Selected items are drawn selected and in bold; the others deselected and in
                // normal weight, so both states are reset on every bind.
                if (item.selected) {
                    layout.select()
                    valueText.typeFaceBold()
                } else {
                    layout.deselect()
                    valueText.typeFaceNormal()
                }
                selectHolder.itemView.setOnClickListener(DispatchClickListener(fragment, item, 17))
            }
            17 -> {
                val tagHolder = holder as TagViewHolder
                val tag = (data as TagsFragment).tags[position] as String
                tagHolder.title.text = tag
                // A tapped tag leaves the page (kind 16 casts its owner to TagsFragment).
                tagHolder.itemView.setOnClickListener(DispatchClickListener(data, tag, 16))
            }
            18 -> {
                val priceHolder = holder as PriceViewHolder
                val fragment = data as PriceListFragment
                val item = fragment.priceItems[position] as PriceItem
                val nameText = priceHolder.name
                nameText.text = item.name
                val priceText = priceHolder.price
                // showBy formats the price for display.
                priceText.text = item.price.showBy()
                // The check view's selected state mirrors item.check, and checked rows use bold
                // text.
                priceHolder.checkView.isSelected = item.check
                if (item.check) {
                    nameText.typeFaceBold()
                    priceText.typeFaceBold()
                } else {
                    nameText.typeFaceNormal()
                    priceText.typeFaceNormal()
                }
                // Untracked items are drawn at 40% opacity; tracked ones at full opacity.
                if (item.track) {
                    nameText.alpha = 1.0f
                    priceText.alpha = 1.0f
                } else {
                    nameText.alpha = 0.4f
                    priceText.alpha = 0.4f
                }
                // The listener gets the holder rather than the item.
                priceHolder.clickView.setOnClickListener(DispatchClickListener(fragment, priceHolder, 22))
            }
            19 -> {
                val statsHolder = holder as TagStatsViewHolder
                val show = (data as TagStatsFragment).items[position] as DreamStepTagUseShow
                statsHolder.name.text = show.name
                // The total is the sum of every entry in use.
                statsHolder.total.text = show.use.sum().toString()
                // All layouts are deselected on each bind.
                for (layout in statsHolder.layouts) {
                    (layout as NianLinearLayout).deselect()
                }
                // Each entry of use fills the count text at the same index, so use must not hold
                // more entries than countTexts. Zero is shown as a dash in the secondary colour.
                show.use.forEachIndexed { index, count ->
                    val intValue = (count as Number).toInt()
                    val view = statsHolder.countTexts[index] as TextView
                    if (intValue == 0) {
                        view.text = "-"
                        view.useSub2()
                    } else {
                        view.text = intValue.toString()
                        view.useMain()
                    }
                }
            }
            20 -> {
                val useHolder = holder as TagUseViewHolder
                val fragment = data as TagUseFragment
                val tagUse = fragment.items[position] as TagUse
                useHolder.name.text = tagUse.tag
                useHolder.count.text = tagUse.count.toString()
                useHolder.clickView.setOnClickListener(DispatchClickListener(fragment, tagUse, 23))
            }
            21 -> {
                val importHolder = holder as ImportItemViewHolder
                val fragment = data as ImportFragment
                val dream = (fragment.items[position] as DreamSelected).dream
                importHolder.titleText.text = dream.name
                val checkBox: AppCompatCheckBox = importHolder.checkBox
                checkBox.useAccent()
                // The checkbox state is read from the same DreamSelected entry on every bind.
                checkBox.isChecked = (fragment.items[position] as DreamSelected).selected
                // The position is captured when the row is bound and passed with kind 9.
                importHolder.itemView.setOnClickListener(DispatchingClickListener(position, 9, fragment))
                importHolder.image.loadImage(dream.image)
            }
            22 -> {
                val nameHolder = holder as DreamNameViewHolder
                nameHolder.name.text = ((data as PickDreamsFragment).items[position] as DreamSelected).dream.name
            }
            23 -> {
                val termHolder = holder as SolarTermViewHolder
                val fragment = data as SolarTermsFragment
                val term = fragment.items[position] as SolarTerm
                val termView: CustomSolarTermsView = termHolder.solarTermsView
                termView.text = term.name
                // Progress is always set but shown only when the term is the current one.
                termView.progress = term.progress
                termView.showProgress = term.isCurrent
                // The term's colour string is parsed with getStrColor before drawing.
                termView.color = term.color.getStrColor()
                termView.invalidate()
                termHolder.actionView.setOnClickListener(DispatchClickListener(fragment, term, 25))
            }
            24 -> {
                val fragment = data as AudioFilesFragment
                val show = fragment.items[position] as MediaAudioShow
                val mediaHolder = holder as MediaViewHolder
                // For an existing file the audio length is formatted as a stopwatch time, with a
                // null audioTime shown as zero; a missing file shows a fixed label instead.
                val time = if (show.exist) {
                    val audioTime = show.audio.audioTime
                    timeToStopwatchHHMMSS(if (audioTime != null) audioTime.toLong() else 0L)
                } else {
                    "\u5df2\u5931\u6548"
                }
                mediaHolder.timeText.text = time
                mediaHolder.sizeText.text = show.audio.fileSize
                mediaHolder.dreamText.text = show.dreamName
                val fileName = show.audio.fileName
                // The leading shared-storage prefix is removed from the path; a null file name
                // shows empty text.
                mediaHolder.fileText.text = fileName?.replace("/storage/emulated/0/", "") ?: ""
                mediaHolder.stepText.text = show.stepContent
                // Both listeners get the show and the fragment, in opposite argument order.
                mediaHolder.playView.setOnClickListener(MediaItemClickListener(show, fragment))
                mediaHolder.actionView.setOnClickListener(MediaItemClickListener(fragment, show))
            }
            25 -> {
                val editHolder = holder as EditViewHolder
                val fragment = data as EditHistoryFragment
                val entry = fragment.items[position] as StepContentHistoryShow
                val contentText = editHolder.contentView
                contentText.text = entry.content
                editHolder.timeView.text = entry.time
                // Deleted entries get paint flags 17 and the rest 1; the whole flag set is
                // replaced each bind, not combined with the earlier value.
                if (entry.delete) {
                    contentText.paint.flags = 17
                } else {
                    contentText.paint.flags = 1
                }
                editHolder.checkBox.setOnClickListener(EditClickListener(fragment, entry, 0))
                editHolder.deleteButton.setOnClickListener(EditClickListener(fragment, entry, 1))
            }
            26 -> {
                val projectHolder = holder as ProjectViewHolder
                val fragment = data as PermissionFragment
                val project = fragment.items[position] as Project
                projectHolder.license.text = project.license
                projectHolder.name.text = project.name
                projectHolder.path.text = project.path
                val requestView = projectHolder.requestView
                val grantedView = projectHolder.grantedView
                // The granted view and the request view are exclusive: exactly one is visible.
                if (project.hasPermission) {
                    grantedView.visibility = android.view.View.VISIBLE
                    requestView.visibility = android.view.View.GONE
                } else {
                    grantedView.visibility = android.view.View.GONE
                    requestView.visibility = android.view.View.VISIBLE
                }
                projectHolder.itemView.setOnClickListener(DispatchClickListener(fragment, project, 28))
            }
            27 -> {
                val yearHolder = holder as YearCardHolder
                val fragment = data as YearFragment
                val monthValue = (fragment.months[position] as Number).toInt()
                // The month is built in the fragment's year from the number stored for this row.
                val month = YearMonth.of(fragment.year.toInt(), monthValue)
                val lengthOfMonth = month.lengthOfMonth()
                val firstOfMonth = month.atDay(1)
                // Days from the year view's first day to the first of this month. Example:
                // firstDay Jan 1 of a non-leap year and March give 59, so March 1 reads cache key
                // 59 and March 31 reads key 89.
                val between = ChronoUnit.DAYS.between(fragment.firstDay, firstOfMonth)
                yearHolder.dayCards.forEachIndexed { index, o ->
                    val day = o as YearCard2Day
                    // Cells past the month's length are hidden. For a 30-day month, cells 30 and
                    // above are hidden, and cell 0 reads the cache at the offset between.
                    if (index < lengthOfMonth) {
                        day.visibility = android.view.View.VISIBLE
                        val offset = index + between
                        day.colors = fragment.cache.get(offset)
                        day.invalidate()
                        // The listener gets the same cache offset as the colours.
                        day.setOnClickListener(DayClickListener(fragment, offset))
                    } else {
                        day.visibility = android.view.View.INVISIBLE
                    }
                }
            }
            28 -> {
                val archiveHolder = holder as ArchiveViewHolder
                val fragment = data as DreamArchiveFragment
                val dream = fragment.dreams[position] as Dream
                val createTime = dream.createTime
                val archivedText = archiveHolder.archivedText
                val nameText = archiveHolder.nameText
                // Without createTime the name and archive time are written; usedText and
                // createdText are cleared in that branch.
                if (createTime != null) {
                    val created: LocalDateTime = timeToLocalDateTime1000(createTime.toLong())
                    // Whole days between creation and the last update; partial days are dropped.
                    // Example: created Jan 1 10:00 and updated Jan 3 09:00 give 1.
                    val days = ChronoUnit.DAYS.between(created, timeToLocalDateTime1000(dream.updateTime.toLong()))
                    nameText.text = dream.getName()
                    archiveHolder.usedText.text = "\u4f7f\u7528\u4e86 " + days + " \u5929"
                    val store = TimeStore
                    // The archive time is the dream's updateTime, formatted through TimeStore.
                    archivedText.text = "\u5f52\u6863\u4e8e " + store.formatTime(dream.updateTime, dfYYYYMMDDHHMMSS)
                    archiveHolder.createdText.text =
                        "\u521b\u5efa\u4e8e " + store.formatTime(dream.createTime, dfYYYYMMDDHHMMSS)
                } else {
                    nameText.text = dream.getName()
                    archivedText.text = "\u5f52\u6863\u4e8e " + TimeStore.formatTime(dream.updateTime, dfYYYYMMDDHHMMSS)
                    archiveHolder.usedText.text = ""
                    archiveHolder.createdText.text = ""
                }
                val finishMark = archiveHolder.finishMark
                if (dream.finish) {
                    finishMark.visibility = View.VISIBLE
                } else {
                    finishMark.visibility = View.GONE
                }
                archiveHolder.image.loadImage(dream.image)
                archiveHolder.clickView.setOnClickListener(ClickHandler(fragment, dream, 0))
            }
            else -> {
                val mergeHolder = holder as MergeViewHolder
                val activity = data as DreamMergeActivity
                val dream = activity.selectedDreams[position] as Dream
                mergeHolder.name.text = dream.name
                // mergeCandidates is indexed by the same position as selectedDreams, so both lists
                // must have the same length.
                val selected = activity.mergeCandidates[position] as Boolean
                val check: CompoundButton = mergeHolder.check
                val layout = mergeHolder.layout
                if (selected) {
                    check.isChecked = true
                    // The mask keeps the accent's colour channels and limits its alpha to bits of
                    // 0x30. Example: an opaque 0xFF2196F3 becomes 0x302196F3, a faint tint behind
                    // the row.
                    layout.setBackgroundColor(ThemeStore.storeAccentColor and 0x30FFFFFF)
                } else {
                    layout.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                    check.isChecked = false
                }
                // Kind 12 with the bound position is passed to the activity.
                layout.setOnClickListener(DispatchingClickListener(position, 12, activity))
                // The image is loaded only when the dream has a non-empty image path.
                if (!TextUtils.isEmpty(dream.image)) {
                    mergeHolder.image.loadImage(dream.image)
                }
            }
        }
    }

    /**
     * Most types inflate one layout and ignore viewType; type 9 uses viewType to choose between
     * two, and type 7 hands creation to the child that registered the global type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (type) {
            0 -> TitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_13f, parent, false))
            1 -> CartonViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_13e, parent, false))
            2 -> DreamTitleHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_16e, parent, false))
            3 -> ChatViewHolder2(LayoutInflater.from(parent.context).inflate(R.layout.layout_1d4, parent, false))
            4 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_145, parent, false)
                val blockHolder = WeekBarHolder(view)
                // one bar per hour of the day
                val h = parent.height / 24.0f
                blockHolder.itemView.layoutParams.height = h.roundToInt()
                blockHolder
            }
            5 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_144, parent, false)
                ClockStepHolder(view!!)
            }
            6 -> LinkItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_171, parent, false))
            7 -> {
                // The global type is mapped back to the wrapper recorded in getItemViewType; an
                // unknown type throws IllegalArgumentException.
                val wrapper = ((data as ConcatController).viewTypeStorage.typeWrappers as SparseArray<*>).get(viewType) as NestedAdapterWrapper?
                if (wrapper == null) {
                    throw IllegalArgumentException("Cannot find the wrapper for global view type " + viewType)
                }
                val lookup = wrapper.typeLookup
                val globalToLocal = lookup.globalToLocal as SparseIntArray
                val index = globalToLocal.indexOfKey(viewType)
                // The global type must also be in this wrapper's globalToLocal map, or an
                // IllegalStateException is thrown.
                if (index < 0) {
                    throw IllegalStateException(
                        "requested global type " + viewType + " does not belong to the adapter:" + (lookup.wrapper as NestedAdapterWrapper).adapter
                    )
                }
                // The child creates its holder for its own local type.
                wrapper.adapter.onCreateViewHolder(parent, globalToLocal.valueAt(index))
            }
            8 -> MenstruationViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_180, parent, false))
            9 -> {
                if (viewType == 1) {
                    WeekRowViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_198, parent, false))
                } else {
                    CaptionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_19d, parent, false))
                }
            }
            10 -> MoodViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_199, parent, false))
            11 -> ColorViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_19a, parent, false))
            12 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_1d6, parent, false)
                ToolbarItemHolder(view!!)
            }
            13 -> ReminderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_1b0, parent, false))
            14 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_19c, parent, false)
                PetViewHolder(view!!)
            }
            15 -> TagTitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_1ad, parent, false))
            16 -> SelectViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_1ae, parent, false))
            17 -> TagViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_1af, parent, false))
            18 -> PriceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_1dc, parent, false))
            19 -> TagStatsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_154, parent, false))
            20 -> TagUseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_19b, parent, false))
            21 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_1a5, parent, false)
                ImportItemViewHolder(view!!)
            }
            22 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_143, parent, false)
                DreamNameViewHolder(view!!)
            }
            23 -> SolarTermViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_1b8, parent, false))
            24 -> MediaViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_17a, parent, false))
            25 -> EditViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_148, parent, false))
            26 -> ProjectViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_1dd, parent, false))
            27 -> YearCardHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_1e1, parent, false))
            28 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_152, parent, false)
                ArchiveViewHolder(view!!)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_a9, parent, false)
                MergeViewHolder(view!!)
            }
        }
    }

    /**
     * For type 7 the list is walked from the end, so removing an entry never shifts one not yet
     * visited; cleared references are pruned along the way until the matching view is found.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        when (type) {
            7 -> {
                val controller = data as ConcatController
                val attached = controller.attachedRecyclerViews
                for (i in attached.size - 1 downTo 0) {
                    val reference = attached[i]
                    if (reference.get() == null) {
                        attached.removeAt(i)
                    } else if (reference.get() === recyclerView) {
                        attached.removeAt(i)
                        break
                    }
                }
                // Children are always told about the detach, even when the view was not in the
                // list.
                for (wrapper in controller.wrappers) {
                    wrapper.adapter.onDetachedFromRecyclerView(recyclerView)
                }
            }
            else -> super.onDetachedFromRecyclerView(recyclerView)
        }
    }

    /**
     * The answer is the child's, and the holder's entry in binderLookup is removed afterwards; a
     * holder never bound through type 7 throws IllegalStateException.
     */
    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        return when (type) {
            7 -> {
                val controller = data as ConcatController
                val binderLookup = controller.binderLookup
                val wrapper = binderLookup.get(holder) as NestedAdapterWrapper?
                    ?: throw IllegalStateException("Cannot find wrapper for " + holder + ", seems like it is not bound by this adapter: " + controller)
                val result = wrapper.adapter.onFailedToRecycleView(holder)
                binderLookup.remove(holder)
                result
            }
            else -> super.onFailedToRecycleView(holder)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        when (type) {
            // wrapperOf finds the child that owns the holder, and the call is forwarded to that
            // child.
            7 -> (data as ConcatController).wrapperOf(holder).adapter.onViewAttachedToWindow(holder)
            else -> super.onViewAttachedToWindow(holder)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        when (type) {
            // Forwarded the same way as the attach callback, to the child wrapperOf finds for the
            // holder.
            7 -> (data as ConcatController).wrapperOf(holder).adapter.onViewDetachedFromWindow(holder)
            else -> super.onViewDetachedFromWindow(holder)
        }
    }

    /**
     * For type 7 the child recycles the holder first and then its binderLookup entry is removed,
     * so the next bind records the holder's new owner.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (type) {
            7 -> {
                val controller = data as ConcatController
                val binderLookup = controller.binderLookup
                val wrapper = binderLookup.get(holder) as NestedAdapterWrapper?
                    ?: throw IllegalStateException("Cannot find wrapper for " + holder + ", seems like it is not bound by this adapter: " + controller)
                wrapper.adapter.onViewRecycled(holder)
                binderLookup.remove(holder)
            }
            else -> super.onViewRecycled(holder)
        }
    }

    /**
     * The secondary constructors' setHasStableIds(true) calls reach the superclass through the
     * else branch.
     */
    override fun setHasStableIds(hasStableIds: Boolean) {
        when (type) {
            // For type 7 the stable id mode comes only from controller.stableIdMode, set in the constructor.
            7 -> throw UnsupportedOperationException("Calling setHasStableIds is not allowed on the ConcatAdapter. Use the Config object passed in the constructor to control this behavior")
            else -> super.setHasStableIds(hasStableIds)
        }
    }

    /**
     * Type 7 rejects this call; applyStateRestorationPolicy is the path that reaches the
     * superclass setter for it.
     */
    override fun setStateRestorationPolicy(policy: RecyclerView.Adapter.StateRestorationPolicy) {
        when (type) {
            7 -> throw UnsupportedOperationException("Calling setStateRestorationPolicy is not allowed on the ConcatAdapter. This value is inferred from added adapters")
            else -> super.setStateRestorationPolicy(policy)
        }
    }

    /**
     * getLevelIconRes is static for Java callers through JvmStatic and is used by the mood colour
     * rows.
     */
    companion object {
        @JvmStatic
        fun getLevelIconRes(level: Int): Int {
            // Levels 0 to 4 map to five distinct drawables; any other level, e.g. -1 or 7, gets
            // the same drawable as level 2.
            return when (level) {
                0 -> R.drawable.drawable_1b3
                1 -> R.drawable.drawable_1b4
                2 -> R.drawable.drawable_1b5
                3 -> R.drawable.drawable_1b6
                4 -> R.drawable.drawable_1b7
                else -> R.drawable.drawable_1b5
            }
        }
    }
}
