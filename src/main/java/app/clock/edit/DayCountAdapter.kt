/*
 * Serves six different RecyclerView lists, chosen by mode: range-type tabs (0), habit day counts
 * (1), habit check-in entries (2), linked-step day bars (3), reorderable money tags (4), and a
 * dream grid of single rows, tag headers and step groups (5). Each constructor fills the same five
 * loosely typed fields with objects for its mode. Every override then switches on mode and casts
 * them back, so a field means something different in each mode. A constructor must pair the right
 * objects with the mode it sets, or the casts fail at bind time. Only modes 1 and 2 turn on stable
 * ids.
 */
package app.clock.edit

import android.view.View
import app.tag.ItemMoveListener
import nian.so.R
import nian.so.base.visible
import nian.so.base.gone
import nian.so.base.invisible
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.carton.ui.DispatchClickListener
import app.carton.ui.ItemActionHandler2
import app.core.ColorResolver
import app.dream.ui3.DreamDialogs
import app.dream.ui3.HeaderViewHolder
import app.dream.ui3.IconTitleViewHolder
import app.dream.ui3.StepGroupHolder
import app.dream.ui3.TagDreamsCallback
import app.habit.ui.BarViewHolder
import app.habit.ui.DefaultDateSupplier
import app.habit.ui.DreamCallback
import app.habit.ui.HabitCheckinFragment
import app.habit.ui.HabitCountViewHolder
import app.habit.ui.HabitDayCountShow
import app.habit.ui.HabitStepClickListener
import app.habit.ui.HabitViewHolder
import app.step.StepActionHandler as StatsViewModel
import app.money.ui.IconItemViewHolder
import app.money.ui.ItemClickListener
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import app.step.StepActionHandler
import app.step.edit.StepImageAdapter
import nian.so.habit.DreamMenu
import nian.so.habit.HabitInfo
import nian.so.habit.LinkedStepDay
import nian.so.helper.dfHHMM
import nian.so.helper.dfMM_DD
import nian.so.helper.dfMM_DD_EEE
import nian.so.helper.dfYYYY_MM_DD_EEE
import nian.so.helper.getStrColor
import nian.so.helper.lineString
import nian.so.helper.loadImage
import nian.so.helper.showTags
import nian.so.helper.showWithWeek
import nian.so.helper.useAccent
import nian.so.helper.useAccentText
import nian.so.helper.useMain
import nian.so.money.MoneyTag
import nian.so.money.MoneyTagRecyclerViewAdapter
import nian.so.money.VerticalProgressBar
import nian.so.view.HomeDreamShow
import nian.so.clock.ClockFilterScopeStore
import org.threeten.bp.LocalDate
import java.util.concurrent.TimeUnit

/**
 * Implements ItemMoveListener, but moveItem casts items to a list of MoneyTag, so drag moves only
 * fit mode 4.
 */
class DayCountAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>, ItemMoveListener {
    // Selects which kind of list this adapter shows (0..5)
    @JvmField
    val mode: Int
    /**
     * Holds the tab labels in mode 0, the row list in modes 1, 3, 4 and 5, and the
     * HabitCheckinFragment in mode 2, whose habitInfos supply the rows.
     */
    @JvmField
    val items: Any
    /**
     * Besides the roles named below, it holds the DreamMenu in mode 2 and a DreamCallback constant
     * in modes 1 and 3.
     */
    @JvmField
    val dateSelector: Any
    /**
     * A color in modes 0 to 4, but in mode 5 it holds the vertical padding in pixels that each row
     * gets.
     */
    @JvmField
    val themeColor: Int
    /**
     * Holds the range-type values in mode 0, a lazy base date in modes 1 to 3, the package name
     * used for drawable lookup in mode 4, and the StepActionHandler in mode 5.
     */
    @JvmField
    val data: Any
    // dateSelector is read under the name of its role: the range tab host of mode 0, the item
    // click of modes 1 and 3, the activity of mode 5.
    val onItemSelected: Any get() = dateSelector
    val onItemClick: Any get() = dateSelector
    // Mode 5: the dream grid's StepActionHandler, which that constructor keeps in data.
    val actionHandler: Any get() = data
    // Mode 4: the tag pick, called with the position and the tag.
    @Suppress("UNCHECKED_CAST")
    val listener: (Int, Any?) -> Unit get() = dateSelector as (Int, Any?) -> Unit
    val activity: Any get() = dateSelector

    /**
     * Index i of data and of items describe the same tab: data holds the range type the tab stands
     * for, and items holds its label.
     */
    constructor(context: Context, rangeTypeHost: RangeTypeHost) : super() {
        mode = 0
        dateSelector = rangeTypeHost
        data = intArrayOf(0, 1, 2, 3)
        items = arrayListOf("日", "周", "月", "年")
        themeColor = ColorResolver.getColor(context, R.color.color_3e8)
    }

    /**
     * mode is taken straight from i; only 3 gets its own setup, and every other value gets the
     * STEP_ENTRY callback and stable ids.
     */
    constructor(context: Context, dreamMenu: DreamMenu, data: ArrayList<*>, i: Int) : super() {
        mode = i
        when (i) {
            3 -> {
                items = data
                dateSelector = DreamCallback.STEP_LINKED
                themeColor = dreamMenu.color.getStrColor()
                // The base date is worked out on first access and then reused, so every row
                // offsets from the same date.
                this.data = lazy(DefaultDateSupplier.DATE_ZERO)
            }
            else -> {
                items = data
                dateSelector = DreamCallback.STEP_ENTRY
                setHasStableIds(true)
                themeColor = dreamMenu.color.getStrColor()
                this.data = lazy(DefaultDateSupplier.DATE_ZERO)
            }
        }
    }

    /**
     * padding is stored in themeColor and used as the top and bottom padding of each grid row.
     */
    constructor(activity: FragmentActivity, statsViewModel: StatsViewModel, list: ArrayList<HomeDreamShow>, padding: Int) : super() {
        mode = 5
        dateSelector = activity
        data = statsViewModel
        items = list
        themeColor = padding
    }

    /**
     * Rows are read live from the fragment's habitInfos, so the count and ids follow whatever list
     * the fragment holds at the time.
     */
    constructor(habitCheckinFragment: HabitCheckinFragment, dreamMenu: DreamMenu) : super() {
        mode = 2
        items = habitCheckinFragment
        dateSelector = dreamMenu
        setHasStableIds(true)
        themeColor = dreamMenu.color.getStrColor()
        data = lazy(DefaultDateSupplier.DATE_THREE)
    }

    /**
     * data keeps a package name, which getIdentifier needs to turn a tag's icon name into a
     * drawable id.
     */
    constructor(context: Context, tags: ArrayList<*>, datePickerObserver: Any) : super() {
        mode = 4
        items = tags
        dateSelector = datePickerObserver
        data = "sa.nian.so"
        themeColor = ColorResolver.getColor(context, R.color.dayCountAdapter_3eb)
        ColorResolver.getColor(context, R.color.color_3e8)
    }

    // Mode 4: a dragged tag row moves to its new place in the list (the rows between shift one step), and the new order is stored.
    override fun moveItem(from: Int, to: Int) {
        (items as MutableList<Any?>).apply { add(to, removeAt(from)) }
        // Example: moving from 0 to 2 turns [A, B, C] into [B, C, A]; the list is changed before
        // the notify call so the animation matches the data.
        notifyItemMoved(from, to)
        // The whole reordered list is passed to saveList2db, not just the two positions that
        // changed.
        MoneyTagRecyclerViewAdapter.saveList2db(items as List<MoneyTag>)
    }

    override fun getItemCount(): Int {
        when (mode) {
            // Mode 0 counts the range-type array, which has the same four entries as the labels.
            0 -> return (data as IntArray).size
            1 -> return (items as ArrayList<*>).size
            2 -> return (items as HabitCheckinFragment).habitInfos.size
            3 -> return (items as ArrayList<*>).size
            4 -> return (items as ArrayList<*>).size
            else -> return (items as ArrayList<*>).size
        }
    }

    /**
     * Stable ids matter only in modes 1 and 2, the ones that call setHasStableIds; in those modes
     * the ids must be unique across the list. Mode 1 uses the row's day offset and mode 2 the step
     * id.
     */
    override fun getItemId(position: Int): Long {
        when (mode) {
            1 -> return ((items as ArrayList<*>)[position] as HabitDayCountShow).index
            2 -> return ((items as HabitCheckinFragment).habitInfos[position] as HabitInfo).stepId
            else -> return super.getItemId(position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        when (mode) {
            // In mode 5 the row's HomeDreamShow.type picks the holder in onCreateViewHolder and
            // the branch in onBindViewHolder.
            5 -> return ((items as ArrayList<*>)[position] as HomeDreamShow).type
            else -> return super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, i: Int) {
        val data = this.data
        val themeColor = this.themeColor
        val items = this.items
        when (mode) {
            0 -> {
                // The tab whose range type equals ClockFilterScopeStore.queryType() is drawn as
                // selected; the others are drawn with themeColor.
                val rangeType = (data as IntArray)[i]
                val clockHeaderHolder = hold as ClockHeaderHolder
                val container = clockHeaderHolder.container
                // ClickHandler gets both the position and the range type of the tab.
                container.setOnClickListener(ClickHandler(this, i, rangeType, 0))
                val str = (items as ArrayList<*>)[i].toString()
                val textView = clockHeaderHolder.titleText
                textView.text = str
                if (rangeType == ClockFilterScopeStore.queryType()) {
                    textView.useAccentText()
                    container.select()
                } else {
                    textView.useAccentText(themeColor)
                    container.deselect()
                }
            }
            1 -> {
                val habitDayCountShow = (items as ArrayList<*>)[i] as HabitDayCountShow
                val habitCountViewHolder = hold as HabitCountViewHolder
                VerticalProgressBar.setProgressAndColor(habitCountViewHolder.progressBar, habitDayCountShow.percent, themeColor)
                habitCountViewHolder.titleView.text = "${habitDayCountShow.value}次"
                // The row's date is the base date plus index days; with index 3 it is three days
                // after the base date.
                val date = ((data as Lazy<*>).value as LocalDate).plusDays(habitDayCountShow.index)
                habitCountViewHolder.countView.text = date.lineString()
                habitCountViewHolder.itemView.setOnClickListener(DispatchClickListener(this, habitDayCountShow, 14))
            }
            2 -> {
                val holder = hold as HabitViewHolder
                val habitCheckinFragment = items as HabitCheckinFragment
                val habitInfo = habitCheckinFragment.habitInfos[i] as HabitInfo
                val countView = holder.countView
                // A blank info string hides the count view instead of showing an empty line.
                if (habitInfo.info.isBlank()) {
                    countView.setVisibility(View.GONE)
                } else {
                    countView.setVisibility(View.VISIBLE)
                    countView.setText(habitInfo.info)
                }
                var nfcLabel = ""
                val divider = holder.divider
                // Only the first entry of a group shows the divider, the day header and, when
                // count is above 1, the total number of entries.
                if (habitInfo.isFirst) {
                    divider.visible()
                    val time = habitInfo.time.toLocalDate()
                    // The year is left out when fakeTime falls in the base date's year; the date
                    // view below formats time, not fakeTime.
                    holder.dayView.text = (if (habitInfo.fakeTime.year == ((data as Lazy<*>).value as LocalDate).year)
                        dfMM_DD_EEE else dfYYYY_MM_DD_EEE).format(habitInfo.fakeTime)
                    holder.statusView.text = if (habitInfo.count > 1) "(共 ${habitInfo.count} 条)" else ""
                    holder.dateView.text = time.showWithWeek()
                } else {
                    divider.gone()
                }
                val stepList = holder.stepList
                // Each bind builds a new horizontal image adapter (orientation 0) for the entry's
                // images, and the list is hidden when there are none.
                if (!habitInfo.images.isEmpty()) {
                    stepList.setVisibility(View.VISIBLE)
                    val activity = habitCheckinFragment.requireActivity()
                    val stepImageAdapter = StepImageAdapter(activity, habitInfo.images, habitInfo.stepId)
                    stepList.setLayoutManager(LinearLayoutManager(stepList.context, 0, false))
                    stepList.setAdapter(stepImageAdapter)
                    stepList.adapter?.notifyDataSetChanged()
                } else {
                    stepList.setVisibility(View.GONE)
                }
                val titleView = holder.titleView
                titleView.text = "#" + habitInfo.index
                titleView.setTextColor(themeColor)
                if (habitInfo.useNFC) {
                    nfcLabel = "NFC"
                }
                // A back-filled check shows month and day with a marker; otherwise it shows hours
                // and minutes. The NFC label is appended only when useNFC is set, so the text can
                // end in a bare space.
                holder.subtitleView.text = if (habitInfo.oldCheck)
                    dfMM_DD.format(habitInfo.time) + " 补 " + nfcLabel
                else
                    dfHHMM.format(habitInfo.time) + " " + nfcLabel
                // The same listener class serves the row (action 0) and the menu button (action
                // 1).
                holder.itemView.setOnClickListener(HabitStepClickListener(habitCheckinFragment, holder, this, habitInfo, 0))
                val habitStepClickListener = HabitStepClickListener(habitCheckinFragment, holder, this, habitInfo, 1)
                holder.menuView.setOnClickListener(habitStepClickListener)
                holder.footerView.setOnClickListener(DispatchClickListener(habitCheckinFragment, habitInfo, 15))
                // Tapping a tag calls the fragment's actionHandler with it.
                holder.emptyView.showTags(holder.itemViews, habitInfo.tags) { habitCheckinFragment.actionHandler(it) }
            }
            3 -> {
                val linkedStepDay = (items as ArrayList<*>)[i] as LinkedStepDay
                val barViewHolder = hold as BarViewHolder
                VerticalProgressBar.setProgressAndColor(barViewHolder.progressBar, linkedStepDay.percent, themeColor)
                barViewHolder.titleView.text = "${linkedStepDay.diff}天"
                val baseDate = data as Lazy<*>
                // start and end are day offsets from the lazy base date, the same scheme as mode
                // 1.
                val localDatePlusDays = (baseDate.value as LocalDate).plusDays(linkedStepDay.start)
                val localDatePlusDays2 = (baseDate.value as LocalDate).plusDays(linkedStepDay.end)
                val start = linkedStepDay.start
                val end = linkedStepDay.end
                val countView = barViewHolder.countView
                // Equal offsets show one date. Otherwise trimIndent drops the blank first and last
                // lines of "\nA\nB\n      ", which leaves the two dates as "A\nB".
                if (start == end) {
                    countView.text = dfMM_DD.format(localDatePlusDays).toString()
                } else {
                    countView.text = ("\n" + dfMM_DD.format(localDatePlusDays) + "\n" + dfMM_DD.format(localDatePlusDays2) + "\n      ").trimIndent()
                }
                barViewHolder.itemView.setOnClickListener(DispatchClickListener(this, linkedStepDay, 16))
            }
            4 -> {
                val moneyTag = (items as ArrayList<*>)[i] as MoneyTag
                val iconItemViewHolder = hold as IconItemViewHolder
                val container = iconItemViewHolder.container
                container.setOnClickListener(ItemClickListener(this, i, moneyTag, 1))
                // getIdentifier returns 0 when no drawable of that name exists in the package.
                val identifier = hold.itemView.context.resources.getIdentifier(moneyTag.icon, "drawable", data as String)
                val textView2 = iconItemViewHolder.titleText
                val imageView = iconItemViewHolder.iconView
                // A selected tag uses the default accent; an unselected one tints its icon with
                // themeColor and uses the main text color.
                if (moneyTag.selected) {
                    container.select()
                    imageView.useAccent()
                    textView2.useAccentText()
                } else {
                    container.deselect()
                    imageView.useAccent(themeColor)
                    textView2.useMain()
                }
                imageView.setImageResource(identifier)
                textView2.text = moneyTag.value
            }
            else -> {
                val list = items as ArrayList<*>
                val type = (list[i] as HomeDreamShow).type
                val dreamDialogs = DreamDialogs.INSTANCE
                // Type 0 is a single dream, type 1 a tag header with up to nine icons, and type 2
                // a step group with up to four; other types bind nothing.
                if (type == 0) {
                    val iconTitleViewHolder = hold as IconTitleViewHolder
                    val dream = (list[i] as HomeDreamShow).dreams[0]
                    val footerView = iconTitleViewHolder.footerView
                    if (dream.finish) {
                        footerView.setVisibility(View.VISIBLE)
                    } else {
                        footerView.setVisibility(View.GONE)
                    }
                    iconTitleViewHolder.titleView.text = dream.name
                    val rootView = iconTitleViewHolder.rootView
                    // Here themeColor is the padding from the mode 5 constructor, not a color.
                    rootView.setPadding(0, themeColor, 0, themeColor)
                    // Alpha is set back to fully opaque on every bind.
                    iconTitleViewHolder.itemView.alpha = 1.0f
                    // share() lets the debounce and the buffer use one click stream; RxView keeps
                    // one listener per view, so two separate subscriptions would not both get the
                    // taps.
                    val clicks = RxView.clicks(rootView).share()
                    // Taps on the row are gathered until a 200 ms pause and then handled together
                    // on the main thread.
                    val throttleWindow = clicks.debounce(200L, TimeUnit.MILLISECONDS)
                    clicks.buffer(throttleWindow).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ItemActionHandler2(this, dream, 11), dreamDialogs)
                    loadImage(iconTitleViewHolder.iconView, dream.image, R.color.dayCountAdapter_133)
                } else if (type == 1) {
                    val headerViewHolder = hold as HeaderViewHolder
                    val view = headerViewHolder.view
                    view.setPadding(0, themeColor, 0, themeColor)
                    val homeDreamShow = list[i] as HomeDreamShow
                    val dreams = homeDreamShow.dreams
                    headerViewHolder.titleView.text = homeDreamShow.tag.name
                    val iconViews = headerViewHolder.dayViews
                    // All icon slots are hidden first, so a reused holder shows no icons left over
                    // from an earlier row.
                    for (imageView in iconViews) {
                        imageView.invisible()
                    }
                    if (!dreams.isEmpty()) {
                        dreams.forEachIndexed { index, dream ->
                            if (index <= 8) {
                                val imageView2 = iconViews[index] as ImageView
                                imageView2.visible()
                                loadImage(imageView2, dream.image, R.color.contextColorProvider_6a)
                            }
                        }
                    }
                    val clicks = RxView.clicks(view).share()
                    val throttleWindow = clicks.debounce(200L, TimeUnit.MILLISECONDS)
                    // The tapped header's dreams go to TagDreamsCallback with variant 0; the step
                    // group below uses variant 1.
                    clicks.buffer(throttleWindow).observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ TagDreamsCallback(dreams, this, homeDreamShow, 0).onResult(it) }, dreamDialogs)
                } else if (type == 2) {
                    val stepGroupHolder = hold as StepGroupHolder
                    val root = stepGroupHolder.root
                    root.setPadding(0, themeColor, 0, themeColor)
                    val homeDreamShow2 = list[i] as HomeDreamShow
                    val dreams2 = homeDreamShow2.dreams
                    stepGroupHolder.title.text = homeDreamShow2.tag.name
                    val icons = stepGroupHolder.extraViews
                    for (imageView in icons) {
                        imageView.invisible()
                    }
                    if (!dreams2.isEmpty()) {
                        dreams2.forEachIndexed { index, dream ->
                            if (index <= 3) {
                                val imageView3 = icons[index] as ImageView
                                imageView3.visible()
                                loadImage(imageView3, dream.image, R.color.contextColorProvider_6a)
                                imageView3.setOnClickListener(ItemClickListener(this, dreams2, index, 9))
                            }
                        }
                    }
                    val clicks = RxView.clicks(root).share()
                    val throttleWindow = clicks.debounce(200L, TimeUnit.MILLISECONDS)
                    clicks.buffer(throttleWindow).observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ TagDreamsCallback(dreams2, this, homeDreamShow2, 1).onResult(it) }, dreamDialogs)
                }
            }
        }
    }

    /**
     * In mode 5, i is the view type from getItemViewType; in the other modes it is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        when (mode) {
            0 -> {
                val viewH = LayoutInflater.from(parent.context).inflate(R.layout.day_count_adapter_188, parent, false)
                return ClockHeaderHolder(viewH)
            }
            1 -> {
                val viewH2 = LayoutInflater.from(parent.context).inflate(R.layout.day_count_adapter_160, parent, false)
                return HabitCountViewHolder(viewH2)
            }
            2 -> {
                val viewInflate = LayoutInflater.from(parent.context).inflate(R.layout.day_count_adapter_15f, parent, false)
                return HabitViewHolder(viewInflate)
            }
            3 -> {
                // Modes 1 and 3 inflate the same layout but wrap it in different holder classes.
                val viewH3 = LayoutInflater.from(parent.context).inflate(R.layout.day_count_adapter_160, parent, false)
                return BarViewHolder(viewH3)
            }
            4 -> {
                val viewH4 = LayoutInflater.from(parent.context).inflate(R.layout.day_count_adapter_192, parent, false)
                return IconItemViewHolder(viewH4)
            }
            else -> {
                when (i) {
                    0 -> {
                        val viewInflate = LayoutInflater.from(parent.context).inflate(R.layout.day_count_adapter_162, parent, false)
                        return IconTitleViewHolder(viewInflate)
                    }
                    1 -> {
                        val viewInflate = LayoutInflater.from(parent.context).inflate(R.layout.day_count_adapter_163, parent, false)
                        return HeaderViewHolder(viewInflate)
                    }
                    2 -> {
                        val viewInflate2 = LayoutInflater.from(parent.context).inflate(R.layout.day_count_adapter_164, parent, false)
                        return StepGroupHolder(viewInflate2)
                    }
                    else -> {
                        // Unknown view types fall back to the single-dream row layout, which
                        // onBindViewHolder leaves unbound.
                        val viewInflate3 = LayoutInflater.from(parent.context).inflate(R.layout.day_count_adapter_162, parent, false)
                        return IconTitleViewHolder(viewInflate3)
                    }
                }
            }
        }
    }
}
