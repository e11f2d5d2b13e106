/*
 * Runs one RecyclerView adapter class for many unrelated lists. Each constructor fixes an integer
 * type code and stores the backing data and one extra value, and every override switches on that
 * code. The data is either an ArrayList of display items or a screen object whose own collection
 * supplies the rows. The extra value is a per-kind listener, context, label array, marker string
 * or lazily computed size. onCreateViewHolder inflates the one layout for the code, and
 * onBindViewHolder casts the holder and item back to the matching classes, fills the views and
 * attaches listeners that receive the adapter, item or holder plus a small action code.
 */
package app.adapter

import nian.so.R
import nian.so.tools.typeFaceBold
import nian.so.tools.typeFaceNormal
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.action.ClipTypeMaps
import app.action.TagItemHolder
import app.actions.ClickHandlerAdapter
import app.actions.LongClickHandler
import app.carton.ui.AdapterClickListener
import app.carton.ui.CartonActionClickListener
import app.carton.ui.CartonDateStatusProvider
import app.carton.ui.CartonExpiryOrLinkLambda
import app.carton.ui.CartonHolder
import app.carton.ui.CartonUsageLambda
import app.carton.ui.ItemActionHandler
import app.colorpick.ColorLibraryFragment
import app.colorpick.ColorViewHolder2
import app.colorpick.TagViewHolder
import app.dream.ui2.ItemSizeLambda
import app.dream.ui2.LifeBox
import app.dream.ui2.LifeBoxColorViewHolder
import app.dream.ui2.LifeBoxFragment
import app.dream.ui2.StepViewHolder
import app.dream.ui2.VideoProgressFragment
import app.dream.ui3.ClickHandler
import app.dream.ui3.ColorViewHolder
import app.dream.ui3.ImageStepViewHolder
import app.dream.ui3.LongClickPickPicListener
import app.dream.ui3.ProgressListFragment
import app.dream.ui3.StepColorFragment
import app.dream.ui3.SubListViewHolder
import app.money.ui.DispatchClickListener
import app.money.ui.IgnoreItemAction
import app.money.ui.ProgressViewHolder
import progress.ui.DetailViewHolder
import app.reviews.ui.CategoryViewHolder
import app.tag.ItemMoveListener
import nian.so.helper.AppHelpers
import compat.ColorResolver
import java.util.Collections
import nian.so.calendar.CalendarStore
import nian.so.carton.ItemOfCartonShow
import nian.so.color.ChinaColor
import nian.so.helper.ViewHolderShareCardStyle
import nian.so.helper.colorOfLight
import nian.so.helper.dfYYYYMMDDEEE
import nian.so.helper.getStrColor
import nian.so.helper.loadImage
import nian.so.helper.showBy
import nian.so.helper.useAccent
import nian.so.helper.useAccentText
import nian.so.helper.useMain
import nian.so.money.MoneyItemSheetMonthItem
import nian.so.money.TagShow
import nian.so.progress.ProgressCalendarDayShow
import nian.so.recent.StepToolbarShow
import nian.so.reviews.SelectedColorItem
import nian.so.tools.MediaVideoShow
import nian.so.view.CardYearActivity
import nian.so.view.StepShareCardA
import nian.so.view.StepStyleInfo
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

class MultiTypeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>, ItemMoveListener {
    companion object {
        // Hides the view, then shows it with the provided text when the source text is set and a value exists
        @JvmStatic
        fun bindOptionalText(view: TextView, text: String, getValue: () -> Any?) {
            // The view is reset to GONE on every call so that a recycled view never keeps text
            // from an earlier item.
            view.visibility = android.view.View.GONE
            if (!text.isBlank()) {
                // getValue runs only after the source text passes the blank check, so a blank
                // source never calls the provider. A null result keeps the view hidden, and any
                // other value is shown through toString().
                val value = getValue()
                if (value != null) {
                    view.visibility = android.view.View.VISIBLE
                    view.text = value.toString()
                }
            }
        }
    }

    /**
     * This is fixed at construction, and every override switches on it, so one adapter instance
     * renders only one kind of row.
     */
    val type: Int
    /**
     * This holds either an ArrayList of row items or the owning screen object whose collection
     * supplies the rows. It is a var, so after replacing it the caller must notify the adapter
     * before the change shows.
     */
    var data: Any?
    val extra: Any?

    // for tag
    constructor(list: ArrayList<TagShow>, listener: ItemActionHandler, marker: Byte) : super() {
        type = 3
        data = list
        extra = listener
        hasStableIds()
    }

    // for cost
    constructor(context: Context, list: ArrayList<MoneyItemSheetMonthItem>) : super() {
        type = 4
        data = list
        extra = IgnoreItemAction.NOOP
    }

    // for video list
    constructor(fragment: VideoProgressFragment) : super() {
        type = 9
        data = fragment
        // Binding compares each video's time with this marker string, and a matching row does not
        // get its video path loaded.
        extra = "已失效"
    }

    // for share card style
    constructor(shareCardView: StepShareCardA) : super() {
        type = 12
        data = shareCardView
        // The bind step indexes these drawable ids by row position to pick each style preview
        // image.
        extra = arrayOf(
            R.drawable.share_style_1, R.drawable.share_style_2, R.drawable.share_style_3, R.drawable.share_style_4, R.drawable.share_style_5, R.drawable.share_style_6, R.drawable.share_style_7,
            R.drawable.share_style_8
        )
    }

    // for colorList
    constructor(colorList: ColorLibraryFragment, listener: ActionHandler) : super() {
        type = 2
        data = colorList
        extra = listener
        // Stable ids for this kind come from each color's int value, so two library colors with
        // the same value share one id.
        setHasStableIds(true)
    }

    // for step styles
    constructor(list: ArrayList<StepStyleInfo>, listener: ProgressListFragment) : super() {
        type = 13
        data = list
        extra = listener
        setHasStableIds(true)
    }

    // for menu - recycle
    constructor(list: ArrayList<StepToolbarShow>, listener: ActionHandler) : super() {
        type = 6
        data = list
        extra = listener
    }

    // for months
    constructor(context: Context) : super() {
        type = 0
        extra = context
        // The list starts empty, so rows appear only after the caller fills this list or replaces
        // data.
        data = ArrayList<YearMonth>()
    }

    // for color stage step
    constructor(colors: ArrayList<String>, listener: StepColorFragment) : super() {
        type = 11
        data = colors
        extra = listener
    }

    // for card year show
    constructor(activity: CardYearActivity) : super() {
        type = 10
        data = activity
        // Row titles are read from this array by position when binding.
        extra = arrayOf(
            "January", "February", "March", "April", "May", "June", "July", "August", "September",
            "October", "November", "December"
        )
    }

    // for life box show
    constructor(fragment: LifeBoxFragment, itemSize: Int) : super() {
        type = 8
        data = fragment
        // The size is computed on first access, which happens when the first holder is created,
        // and is then reused for every row height.
        extra = lazy(ItemSizeLambda(itemSize))
        setHasStableIds(true)
    }

    // for carton items
    constructor(list: ArrayList<ItemOfCartonShow>, listener: ItemActionHandler) : super() {
        type = 1
        data = list
        extra = listener
        setHasStableIds(true)
    }

    // for progress calendar days
    constructor(list: ArrayList<ProgressCalendarDayShow>, listener: ClickHandlerAdapter) : super() {
        type = 5
        data = list
        extra = listener
        setHasStableIds(true)
    }

    // for color dream
    constructor(list: ArrayList<SelectedColorItem>, listener: (SelectedColorItem) -> Unit) : super() {
        type = 7
        data = list
        extra = listener
        setHasStableIds(true)
    }

    /**
     * This works only for kinds whose data is an ArrayList, because the screen-backed kinds fail
     * the cast. Collections.swap exchanges the two entries in place, so swapping 2 and 3 in
     * [a,b,c,d] gives [a,b,d,c]. Positions outside the list throw IndexOutOfBoundsException.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        Collections.swap(data as ArrayList<*>, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * The row count must agree with the source that onBindViewHolder indexes for each code.
     * Screen-backed kinds count the same collection that binding reads, and every other kind
     * counts the ArrayList in data.
     */
    override fun getItemCount(): Int {
        return when (type) {
            2 -> (data as ColorLibraryFragment).filteredColors.size
            8 -> (data as LifeBoxFragment).months.size
            9 -> (data as VideoProgressFragment).videos.size
            // This is a fixed count that matches the twelve names in `extra` and
            // `activity.colorList` by position.
            10 -> 12
            12 -> (data as StepShareCardA).tabTitles.size
            else -> (data as ArrayList<*>).size
        }
    }

    /**
     * Each id is read from a field of the item at the given position. Ids matter only for kinds
     * whose constructors call setHasStableIds(true), and each id must then be unique within the
     * list for RecyclerView change tracking to stay correct. Other codes fall back to the default
     * id.
     */
    override fun getItemId(position: Int): Long {
        return when (type) {
            1 -> ((data as ArrayList<*>)[position] as ItemOfCartonShow).sid.toLong()
            2 -> ((data as ColorLibraryFragment).filteredColors[position] as ChinaColor).color.toLong()
            3 -> ((data as ArrayList<*>)[position] as TagShow).index.toLong()
            5 -> ((data as ArrayList<*>)[position] as ProgressCalendarDayShow).stepId.toLong()
            7 -> ((data as ArrayList<*>)[position] as SelectedColorItem).id.toLong()
            8 -> ((data as LifeBoxFragment).months[position] as LifeBox).index.toLong()
            13 -> ((data as ArrayList<*>)[position] as StepStyleInfo).id.toLong()
            else -> super.getItemId(position)
        }
    }

    /**
     * The holder and item are cast to the classes that onCreateViewHolder and the constructor
     * produced for the same code. A mismatched holder fails with ClassCastException in every
     * branch except code 0, which checks explicitly first.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (type) {
            0 -> {
                if (holder !is MonthViewHolder) {
                    throw IllegalArgumentException("No viewholder to show this data, did you forgot to add it to the onBindViewHolder?")
                }
                // YearMonth.toString prints the ISO year-month form: four-digit year, a dash, then
                // a two-digit month.
                val month = (data as ArrayList<*>)[position] as YearMonth
                holder.itemView.findViewById<TextView>(R.id.multi_month_text).text = month.toString()
            }
            1 -> {
                val cartonHolder = holder as CartonHolder
                val show = (data as ArrayList<*>)[position] as ItemOfCartonShow
                cartonHolder.titleText.text = show.i.n
                val item = show.i
                // Today's date is read once per bind and passed to every date provider below, so
                // all status texts on one card use the same day.
                val today = LocalDate.now()

                val coverText = cartonHolder.coverText
                // The cover text shows when either p or t has content.
                if (item.p.isBlank() && item.t.isBlank()) {
                    coverText.visibility = android.view.View.GONE
                } else {
                    coverText.visibility = android.view.View.VISIBLE
                }

                val dateText = cartonHolder.dateText
                if (!item.p.isBlank()) {
                    dateText.visibility = android.view.View.VISIBLE
                    dateText.text = item.p
                } else {
                    dateText.visibility = android.view.View.GONE
                }

                // Parts made only of spaces are skipped
                val tagList = item.t.split(" ").filter { !(it.isBlank() && it.all { char -> char == ' ' }) }
                // Each tag view takes the tag at its index, and views beyond the tag count are
                // hidden. Tags beyond the view count are not shown, so with three tags and two
                // views the third is dropped.
                for ((index, tagView) in cartonHolder.textList.withIndex()) {
                    if (index < tagList.size) {
                        tagView.visibility = android.view.View.VISIBLE
                        tagView.text = tagList[index]
                    } else {
                        tagView.visibility = android.view.View.GONE
                    }
                }

                val purchaseGroup = cartonHolder.expiryDateInfoText
                // The action codes passed to CartonActionClickListener tell the tapped parts
                // apart: 0 is the action button, 1 the purchase group, 2 the usage group, and 3 to
                // 5 the three links.
                purchaseGroup.setOnClickListener(CartonActionClickListener(this, show, 1))
                val usageGroup = cartonHolder.usageGroup
                usageGroup.setOnClickListener(CartonActionClickListener(this, show, 2))

                // The group is visible when either end of the range is set. The countdown text
                // depends on pS and the other two texts on pE, so with only pS set, only the
                // countdown can appear.
                if (item.pS.isBlank() && item.pE.isBlank()) {
                    purchaseGroup.visibility = android.view.View.GONE
                } else {
                    purchaseGroup.visibility = android.view.View.VISIBLE
                    bindOptionalText(cartonHolder.countdownText, item.pS, CartonDateStatusProvider(item, today, 0))
                    bindOptionalText(cartonHolder.temperatureText, item.pE, CartonDateStatusProvider(item, today, 1))
                    bindOptionalText(cartonHolder.ratingText, item.pE, CartonExpiryOrLinkLambda(item, today, cartonHolder, 0))
                }

                // The same rule applies to usage: the start text is keyed on uS, and the end and
                // days texts are keyed on uE.
                if (item.uS.isBlank() && item.uE.isBlank()) {
                    usageGroup.visibility = android.view.View.GONE
                } else {
                    usageGroup.visibility = android.view.View.VISIBLE
                    bindOptionalText(cartonHolder.usageStartText, item.uS, CartonDateStatusProvider(item, today, 2))
                    bindOptionalText(cartonHolder.usageEndText, item.uE, CartonDateStatusProvider(item, today, 3))
                    bindOptionalText(cartonHolder.usageDaysText, item.uE, CartonUsageLambda(item, cartonHolder, 0))
                }

                val linkGroup = cartonHolder.linkGroup
                // The group shows when any of the three links is set. Each link view is then
                // passed its own link and name pair.
                if (item.l1.isBlank() && item.l2.isBlank() && item.l3.isBlank()) {
                    linkGroup.visibility = android.view.View.GONE
                } else {
                    linkGroup.visibility = android.view.View.VISIBLE
                    val link1Text = cartonHolder.link1Text
                    AppHelpers.run { link1Text.setTextOrHide(item.l1, item.ln1) }
                    link1Text.setOnClickListener(CartonActionClickListener(this, show, 3))
                    val link2Text = cartonHolder.link2Text
                    AppHelpers.run { link2Text.setTextOrHide(item.l2, item.ln2) }
                    link2Text.setOnClickListener(CartonActionClickListener(this, show, 4))
                    val link3Text = cartonHolder.link3Text
                    AppHelpers.run { link3Text.setTextOrHide(item.l3, item.ln3) }
                    link3Text.setOnClickListener(CartonActionClickListener(this, show, 5))
                }

                val contentText = cartonHolder.contentText
                if (!item.d.isBlank()) {
                    contentText.visibility = android.view.View.VISIBLE
                    contentText.text = item.d
                } else {
                    contentText.visibility = android.view.View.GONE
                }

                cartonHolder.actionButton.setOnClickListener(CartonActionClickListener(this, show, 0))
                // A tap on the whole card goes through AdapterClickListener with code 1,
                // separately from the action codes above.
                cartonHolder.click.setOnClickListener(AdapterClickListener(this, cartonHolder, show, 1))
            }
            2 -> {
                val colorHolder = holder as ColorViewHolder2
                val colorList = data as ColorLibraryFragment
                // filteredColors is the same list that getItemCount sizes, so positions stay in
                // line after filtering.
                val colorV = colorList.filteredColors[position] as ChinaColor
                colorHolder.nameView.text = colorV.name
                colorHolder.hexView.text = colorV.hex

                val colorView = colorHolder.colorView
                colorView.showCircle()
                colorView.setColor(colorV.color)
                colorView.invalidate()

                val divider = colorHolder.divider
                // Both the tap and the long press are attached to the divider view, not to the
                // root item view.
                divider.setOnClickListener(app.carton.ui.DispatchClickListener(this, colorHolder, 7))
                divider.setOnLongClickListener(LongClickHandler(colorList, colorV, 2))
            }
            3 -> {
                val tagHolder = holder as TagViewHolder
                val con = (data as ArrayList<*>)[position] as TagShow
                // This is the fallback circle color, used when the tag has no custom color.
                val colorBase = ColorResolver.getColor(tagHolder.view.context, R.color.contextColorProvider_6a)
                tagHolder.titleText.text = con.name

                val custom = con.color
                val colorView = tagHolder.colorView
                val text2: String
                // A null or blank color string shows the fallback circle and a dash as the value
                // text.
                if (custom != null && !custom.isBlank()) {
                    colorView.setCircle(con.color.getStrColor())
                    text2 = con.color.toString()
                } else {
                    colorView.setCircle(colorBase)
                    text2 = "-"
                }
                tagHolder.valueText.text = text2

                tagHolder.divider.setOnClickListener(AdapterClickListener(this, con, tagHolder, 2))
            }
            4 -> {
                val entity = (data as ArrayList<*>)[position] as MoneyItemSheetMonthItem
                val progressHolder = holder as ProgressViewHolder
                progressHolder.progressBar.setData(entity.percent)
                // monthValue runs from 1 to 12, so subtracting 1 gives the array index; for
                // example, March gives index 2.
                progressHolder.percentText.text = CalendarStore.monthsName[entity.yearMonth.monthValue - 1]
                progressHolder.amountText.text = entity.value.showBy()
                progressHolder.itemView.setOnClickListener(app.carton.ui.DispatchClickListener(this, entity, 26))
            }
            5 -> {
                val detailHolder = holder as DetailViewHolder
                val show = (data as ArrayList<*>)[position] as ProgressCalendarDayShow
                val tags = show.pDream.menu.tags
                // With dream name Run and tags a and b, the separator " #" and the prefix "Run #"
                // give "Run #a #b". With no tags, only the name is shown.
                val text = if (tags.isNotEmpty()) {
                    tags.joinToString(" #", show.pDream.dream.name + " #")
                } else {
                    show.pDream.dream.name
                }
                detailHolder.numberView.text = text

                val contentText = detailHolder.titleView
                if (show.content.isBlank()) {
                    contentText.visibility = android.view.View.GONE
                } else {
                    contentText.visibility = android.view.View.VISIBLE
                    contentText.text = show.content
                }

                detailHolder.dateView.text = show.date.format(dfYYYYMMDDEEE)
                detailHolder.timeView.text = show.totalShow
                // The progress number is shown with a percent sign, so 45 becomes 45%.
                detailHolder.statusView.text = show.progress.toString() + "%"

                val color = show.pDream.menu.color
                val progress = show.progress
                val lightColor = colorOfLight(color)
                // A lighter shade of the menu color is passed alongside the color itself.
                detailHolder.progressBar.setProgress(progress, lightColor, color, true)

                detailHolder.iconView.setOnClickListener(DispatchClickListener(this, show, 4))
            }
            6 -> {
                val menuHolder = holder as TagItemHolder
                val show = (data as ArrayList<*>)[position] as StepToolbarShow
                // The title joins the row position and the label for the item's type; for example,
                // position 3 reads "#3 " followed by the label.
                menuHolder.title.text = "#" + position + " " + ClipTypeMaps.labels[show.type]

                val checkBox = menuHolder.checkBox
                checkBox.isChecked = show.show
                checkBox.useAccent()

                // The icon is set only when the map has an entry for this type.
                ClipTypeMaps.icons[show.type]?.let {
                    menuHolder.icon.setImageResource(it)
                }

                checkBox.setOnClickListener(DispatchClickListener(this, show, 7))
            }
            7 -> {
                val categoryHolder = holder as CategoryViewHolder
                val item = (data as ArrayList<*>)[position] as SelectedColorItem
                val title = categoryHolder.title
                title.text = item.value

                val layout = categoryHolder.layout
                layout.thick = true
                // A selected row gets the item's own color as its accent and a bold title. Other
                // rows call deselect and use normal weight.
                if (item.selected) {
                    layout.accentColor = item.color
                    layout.selected = true
                    layout.invalidate()
                    title.typeFaceBold()
                } else {
                    layout.deselect()
                    title.typeFaceNormal()
                }

                categoryHolder.itemView.setOnClickListener(DispatchClickListener(this, item, 18))
            }
            8 -> {
                val boxHolder = holder as LifeBoxColorViewHolder
                val box = (data as LifeBoxFragment).months[position] as LifeBox
                val colorView = boxHolder.colorView
                // Cells are drawn as squares in the box color, and their height was already set in
                // onCreateViewHolder.
                colorView.setSquare()
                colorView.setColor(box.color)
            }
            9 -> {
                val videoSummaryHelper = data as VideoProgressFragment
                val show = videoSummaryHelper.videos[position] as MediaVideoShow
                val videoHolder = holder as StepViewHolder
                // A row whose time equals the marker string from extra does not get the video path
                // loaded, while every other row loads its video's path.
                if (show.time == extra as String?) {
                    videoHolder.imageView.loadImage("")
                } else {
                    videoHolder.imageView.loadImage(show.video.path)
                }

                videoHolder.titleView.text = show.time
                // Dimensions are shown as width*height, for example 1920*1080.
                videoHolder.timeView.text = show.video.width.toString() + "*" + show.video.height
                videoHolder.countView.text = show.dreamName
                // The path is shown with the fixed storage prefix removed, and paths without that
                // prefix show unchanged.
                videoHolder.statusView.text = show.video.path.replace("/storage/emulated/0/", "")
                videoHolder.dateView.text = show.stepContent

                // The image tap and the container tap use different listener classes and codes, 12
                // and 26.
                videoHolder.imageView.setOnClickListener(AdapterClickListener(show, videoSummaryHelper, this, 12))
                videoHolder.container.setOnClickListener(DispatchClickListener(videoSummaryHelper, show, 26))
            }
            10 -> {
                val subListHolder = holder as SubListViewHolder
                subListHolder.titleView.text = (extra as Array<*>)[position] as String
                val activity = data as CardYearActivity
                // Each month row nests its own seven-column grid, whose adapter is the activity's
                // entry at the same position. colorList therefore needs at least twelve entries.
                val manager = GridLayoutManager(activity.baseContext, 7)
                val recyclerView = subListHolder.recyclerView
                recyclerView.layoutManager = manager
                recyclerView.adapter = activity.colorList[position]
                subListHolder.itemView.setOnLongClickListener(LongClickPickPicListener(activity, 1))
            }
            11 -> {
                val color = (data as ArrayList<*>)[position] as String
                val colorHolder = holder as ColorViewHolder
                // Stored strings are hex digits without the leading #, so FF5722 becomes #FF5722.
                // Color.parseColor throws IllegalArgumentException for any text it cannot parse.
                val parseColor = Color.parseColor("#$color")
                colorHolder.colorView.setColor(parseColor)
                colorHolder.itemView.setOnClickListener(ClickHandler(this, color, 1))
            }
            12 -> {
                val style = holder as ViewHolderShareCardStyle
                val shareCardView = data as StepShareCardA
                // Only the preview that matches the card's pageIndex shows the selected mark, and
                // the position labels count from 1.
                if (position == shareCardView.pageIndex) {
                    style.selected.visibility = View.VISIBLE
                } else {
                    style.selected.visibility = View.GONE
                }
                style.position.text = (position + 1).toString()
                // The count comes from `tabTitles.size`, but the image comes from `extra`. The
                // resource array must be at least as long as `tabTitles`.
                style.content.setImageResource((extra as Array<*>)[position] as Int)
                style.itemView.setOnClickListener(DispatchingClickListener(position, 15, shareCardView))
            }
            else -> {
                val info = (data as ArrayList<*>)[position] as StepStyleInfo
                val styleHolder = holder as ImageStepViewHolder
                val label = styleHolder.titleText
                label.text = info.name

                val frame = styleHolder.frame
                // A selected style gets the accent text and an accented frame. The frame is
                // redrawn in both branches because its flag changes either way.
                if (info.selected) {
                    label.useAccentText()
                    frame.accent = true
                    frame.invalidate()
                } else {
                    frame.accent = false
                    frame.invalidate()
                    label.useMain()
                }

                styleHolder.itemView.setOnClickListener(ClickHandler(this, info, 3))
            }
        }
    }

    /**
     * viewType is not used, because the layout depends only on the fixed type code, so all rows of
     * one adapter share one holder class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (type) {
            0 -> {
                // Code 0 inflates with the context stored in extra rather than the parent's
                // context.
                val view = LayoutInflater.from(extra as Context).inflate(R.layout.item_multi_type_month, parent, false)
                MonthViewHolder(view)
            }
            1 -> {
                CartonHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_carton_show, parent, false))
            }
            2 -> {
                ColorViewHolder2(LayoutInflater.from(parent.context).inflate(R.layout.multi_type_list_adapter_142, parent, false))
            }
            3 -> {
                TagViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_color_tag, parent, false))
            }
            4 -> {
                ProgressViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_money_month_bar, parent, false))
            }
            5 -> {
                DetailViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_progress_calendar_day, parent, false))
            }
            6 -> {
                TagItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_step_toolbar_type, parent, false))
            }
            7 -> {
                CategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_color_category, parent, false))
            }
            8 -> {
                val holder = LifeBoxColorViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_life_box, parent, false))
                // Reading the lazy value computes the size once, and later holders reuse it. Only
                // the height is changed, so the width stays as the layout defines it.
                holder.itemView.layoutParams.height = ((extra as Lazy<*>).value as Number).toInt()
                holder
            }
            9 -> {
                StepViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_media_video, parent, false))
            }
            10 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_card_year_month, parent, false)
                val holder = SubListViewHolder(view)
                // Both view fields are assigned right after construction, and binding for code 10
                // reads both of them.
                holder.titleView = view.findViewById(R.id.sub_list_title)
                holder.recyclerView = view.findViewById(R.id.sub_list_recycler)
                holder
            }
            11 -> {
                ColorViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_color_swatch, parent, false))
            }
            12 -> {
                ViewHolderShareCardStyle(LayoutInflater.from(parent.context).inflate(R.layout.item_share_card_style, parent, false))
            }
            else -> {
                // Code 13 and any other unhandled code use this layout, which matches the else
                // branch of onBindViewHolder.
                ImageStepViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_step_style, parent, false))
            }
        }
    }
}
