/*
 * One RecyclerView adapter serves four kinds of list. The constructor that runs fixes mode, and
 * items and both listeners are stored untyped. Every override branches on that same mode to count
 * rows, pick stable ids, create holders and bind them, so a new kind has to be added to each when.
 * Row listeners receive the adapter itself and read its listeners back through casts, so each
 * listener's type must match the constructor used for that mode.
 */
package app.clock.edit

import nian.so.base.visible
import nian.so.base.gone

import nian.so.helper.loadImage
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.actions.LongClickHandler
import app.adapter.ActionHandler
import app.carton.ui.DispatchClickListener
import app.colorpick.ChinaColorListLambda
import app.colorpick.ColorViewHolder
import app.colorpick.CustomColorSetFragment
import app.money.ui.DispatchClickListener as MultiClickListener
import app.reviews.ui.ClickActionLambda
import app.reviews.ui.MilestoneViewHolder
import app.reviews.ui.ReviewCardViewHolder
import app.reviews.ui.ReviewClickHandler
import app.reviews.ui.ReviewsCardEditClickListener
import app.reviews.ui.ReviewsCardLinkClickListener
import nian.so.R
import nian.so.clock.StepClockShow
import nian.so.color.ChinaColor
import nian.so.helper.*
import nian.so.reviews.ReviewChartSelectedItem
import nian.so.reviews.ReviewsCardShow

class MultiTypeListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 0: clock steps, 1: Chinese colors, 2: review chart items, 3: review cards
    val mode: Int
    /**
     * Its type depends on the constructor used. ClockItemClickListener and
     * ClockItemLongClickListener cast it to StepMenuHandler, so in mode 0 it must be a
     * StepMenuHandler or null, and null makes those clicks do nothing.
     */
    val primaryListener: Any?
    val secondaryListener: Any?
    val items: Any

    constructor(primaryListener: StepMenuHandler?, secondaryListener: ActionHandler?) : super() {
        mode = 0
        this.primaryListener = primaryListener
        this.secondaryListener = secondaryListener
        // Mode 0 starts with its own empty list, so getItemCount returns 0 until entries are added
        // to items as StepClockShow objects.
        items = ArrayList<StepClockShow>()
        // With stable ids, RecyclerView matches rows through getItemId after a
        // notifyDataSetChanged, so every row in the list needs a distinct id.
        setHasStableIds(true)
    }

    constructor(
        colors: CustomColorSetFragment,
        primaryListener: ChinaColorListLambda?,
        secondaryListener: ChinaColorListLambda?,
    ) : super() {
        mode = 1
        // The fragment itself is stored and its colors list is read on every call, so changes to
        // that list appear once the adapter is notified.
        items = colors
        this.primaryListener = primaryListener
        this.secondaryListener = secondaryListener
        setHasStableIds(true)
    }

    /**
     * Review chart items are mode 2 and review cards mode 3.
     */
    constructor(
        data: ArrayList<ReviewChartSelectedItem>,
        primaryListener: ReviewClickHandler?,
        secondaryListener: ReviewClickHandler?,
    ) : super() {
        mode = 2
        items = data
        this.primaryListener = primaryListener
        this.secondaryListener = secondaryListener
        setHasStableIds(true)
    }

    constructor(
        data: ArrayList<ReviewsCardShow>,
        primaryListener: ClickActionLambda?,
        secondaryListener: ClickActionLambda?,
    ) : super() {
        mode = 3
        items = data
        this.primaryListener = primaryListener
        this.secondaryListener = secondaryListener
        hasStableIds()
    }

    override fun getItemCount(): Int {
        return when (mode) {
            // Modes 0, 2 and 3 all count the rows of an ArrayList; only mode 1 reaches through the
            // fragment.
            0 -> (items as ArrayList<*>).size
            1 -> (items as CustomColorSetFragment).colors.size
            2 -> (items as ArrayList<*>).size
            else -> (items as ArrayList<*>).size
        }
    }

    override fun getItemId(position: Int): Long {
        return when (mode) {
            // Each mode takes its id from a different field: the step id, the color id, the chart
            // item id, or the card's stepId.
            0 -> ((items as ArrayList<*>)[position] as StepClockShow).stepWithDream.step.id.toLong()
            1 -> ((items as CustomColorSetFragment).colors[position] as ChinaColor).id.toLong()
            2 -> ((items as ArrayList<*>)[position] as ReviewChartSelectedItem).id.toLong()
            else -> ((items as ArrayList<*>)[position] as ReviewsCardShow).stepId.toLong()
        }
    }

    /**
     * viewType is ignored because getItemViewType is not overridden, so every row of one adapter
     * uses the single layout that belongs to its mode.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (mode) {
            0 -> ClockStepHolder(inflater.inflate(R.layout.item_stepshow, parent, false))
            1 -> ColorViewHolder(inflater.inflate(R.layout.multi_type_list_adapter_142, parent, false))
            2 -> MilestoneViewHolder(inflater.inflate(R.layout.multi_type_list_adapter_14e, parent, false))
            else -> ReviewCardViewHolder(inflater.inflate(R.layout.multi_type_list_adapter_1a9, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            0 -> {
                val stepHolder = holder as ClockStepHolder
                val item = (items as ArrayList<*>)[position] as StepClockShow

                stepHolder.dateText.text = item.show

                // Only a first item shows the header: the start day as MM-DD-EEE, diffTotal as
                // HH:MM:SS, the start day with its weekday, and topLine. Other items blank the
                // title and subtitle and hide topLine.
                if (item.first) {
                    stepHolder.titleText.text = dfMM_DD_EEE.format(item.startDay)
                    stepHolder.subtitleText.text = timeToStopwatchHHMMSS(item.diffTotal)
                    stepHolder.timeText.text = item.startDay.showWithWeek()

                    stepHolder.topLine.visible()
                } else {
                    stepHolder.titleText.text = ""
                    stepHolder.subtitleText.text = ""

                    stepHolder.topLine.gone()
                }

                // contentState 2 shows infoText and 3 shows tagText. Any other value, such as 1,
                // hides both.
                val visibleWhenContentState2 = if (item.contentState == 2) View.VISIBLE else View.GONE
                stepHolder.infoText.visibility = visibleWhenContentState2

                val visibleWhenContentState3 = if (item.contentState == 3) View.VISIBLE else View.GONE
                stepHolder.tagText.visibility = visibleWhenContentState3

                // The end value is placed on the first line and the start value beneath it.
                stepHolder.stateText.text = item.end + "\n" + item.start

                // A null or empty info both clears and hides durationText, so a recycled holder
                // does not keep the previous row's duration.
                if (item.info.isNullOrEmpty()) {
                    stepHolder.durationText.text = ""
                    stepHolder.durationText.visibility = View.GONE
                } else {
                    stepHolder.durationText.text = item.info
                    stepHolder.durationText.visibility = View.VISIBLE
                }

                // The listeners are rebuilt on each bind so that they hold this item and not the
                // one the recycled holder showed before. The two dividers pass choices 0 and 1. On
                // bottomLine, a click sends menu code 1 and a long click sends code 2, and a click
                // on markerView sends code 3.
                stepHolder.leftDivider.setOnClickListener(ChoiceClickListener(this, item, 0))
                stepHolder.rightDivider.setOnClickListener(ChoiceClickListener(this, item, 1))
                stepHolder.bottomLine.setOnClickListener(ClockItemClickListener(this, item, stepHolder, 0))
                stepHolder.bottomLine.setOnLongClickListener(ClockItemLongClickListener(this, item, stepHolder, 0))
                stepHolder.markerView.setOnClickListener(ClockItemClickListener(this, item, stepHolder, 1))

                val tags = item.stepWithDream.stepMenu.tags
                // A tapped tag goes to secondaryListener as an ActionHandler. If that listener is
                // null, the tap is ignored.
                val secondReviewListener = secondaryListener as ActionHandler?
                stepHolder.footerView.showTags(stepHolder.tagViews, ArrayList(tags)) { secondReviewListener?.invoke(it) }
            }
            1 -> {
                val colorHolder = holder as ColorViewHolder
                val color = (items as CustomColorSetFragment).colors[position] as ChinaColor
                colorHolder.nameView.text = color.name
                colorHolder.valueView.text = color.hex
                val colorView = colorHolder.colorView
                colorView.setColor(color.color)
                // invalidate forces the swatch to redraw with the newly set color.
                colorView.invalidate()
                val container = colorHolder.dividerView
                // Both handlers receive the holder rather than the color, with action codes 6 and
                // 1.
                container.setOnClickListener(DispatchClickListener(this, colorHolder, 6))
                container.setOnLongClickListener(LongClickHandler(this, colorHolder, 1))
            }
            2 -> {
                val chartHolder = holder as MilestoneViewHolder
                val item = (items as ArrayList<*>)[position] as ReviewChartSelectedItem
                // The label depends only on position, never on the item. Position 0 gives "0",
                // positions 1 to 10 give one less than the position followed by a dot (position 3
                // gives "2."), position 11 gives "10", and any later position gets an empty label.
                val label = when (position) {
                    0 -> "0"
                    1 -> "0."
                    2 -> "1."
                    3 -> "2."
                    4 -> "3."
                    5 -> "4."
                    6 -> "5."
                    7 -> "6."
                    8 -> "7."
                    9 -> "8."
                    10 -> "9."
                    11 -> "10"
                    else -> ""
                }
                val labelText = chartHolder.title
                labelText.text = label
                val container = chartHolder.divider
                // A selected item draws its label as selected at full opacity, and an unselected
                // one dims the row to 0.4.
                if (item.selected) {
                    labelText.isSelected = true
                    container.alpha = 1.0f
                } else {
                    labelText.isSelected = false
                    container.alpha = 0.4f
                }
                // The click and long-click handlers receive the item itself, with action codes 13
                // and 6.
                container.setOnClickListener(MultiClickListener(this, item, 13))
                container.setOnLongClickListener(LongClickHandler(this, item, 6))
                val count = item.count.toString()
                val percent = item.percent
                val color = item.color
                val color1 = item.color
                val progressBar = chartHolder.progress
                // a negative percent keeps the previous progress and colours
                if (percent >= 0) {
                    progressBar.progress = percent
                    progressBar.startColor = color
                    progressBar.endColor = color1
                    progressBar.invalidate()
                }
                // The count label is set on every bind, even when a negative percent leaves the
                // bar's progress and colours unchanged.
                progressBar.label = count
            }
            else -> {
                val reviewHolder = holder as ReviewCardViewHolder
                val list = items as ArrayList<*>
                val show = list[position] as ReviewsCardShow
                val reviewText = reviewHolder.contentView
                // A blank review hides the text view, and a review with any non-space character
                // shows it.
                if (show.review.isBlank()) {
                    reviewText.gone()
                } else {
                    reviewText.visible()
                }
                val linkButton = reviewHolder.linkView
                if (show.jumpLink.isBlank()) {
                    linkButton.gone()
                } else {
                    linkButton.visible()
                    // The link button and the image (further down) share one listener type, with
                    // action 0 for the link and action 1 for the image.
                    linkButton.setOnClickListener(ReviewsCardLinkClickListener(this, show, 0))
                }
                // With expand set, the text shows in full, and without it the text is held to
                // three lines.
                if (show.expand) {
                    reviewText.maxLines = Int.MAX_VALUE
                } else {
                    reviewText.maxLines = 3
                }
                reviewHolder.titleView.text = show.title
                reviewText.text = show.review
                val imageView = reviewHolder.imageView
                if (show.imageLink.isBlank()) {
                    imageView.gone()
                } else {
                    imageView.visible()
                    loadImage(reviewHolder.imageView, show.imageLink)
                }
                // The date is formatted with dfYYYY_MM_DD and followed by a trailing space.
                reviewHolder.dateView.text = dfYYYY_MM_DD.format(show.date) + " "
                // Cards are numbered downward from the list size. With 5 cards, position 0 shows
                // "#5" and the last card shows "#1". pageNameView may be null, and then this line
                // is skipped.
                reviewHolder.pageNameView?.text = show.pageName + " #" + (list.size - position)
                // The rate is capped at 10 and halved for the bar. A rate of 8 gives 4 stars, and
                // a rate of 12 is cut to 10, giving 5 stars with the text "10.0".
                val rate = if (show.rate > 10.0) 10.0f else show.rate
                reviewHolder.ratingBar.rating = rate / 2.0f
                reviewHolder.rateText.text = rate.toString()
                val rateLayout = reviewHolder.rateLayout
                // A negative rate hides the whole rating layout, although the bar and the text
                // were still filled above.
                if (show.rate < 0.0f) {
                    rateLayout.gone()
                } else {
                    rateLayout.visible()
                }
                imageView.setOnClickListener(ReviewsCardLinkClickListener(this, show, 1))
                reviewHolder.shadowView.showTags(reviewHolder.tagViews, ArrayList(show.tags), null)
                val topMarker = reviewHolder.topMarker
                if (show.top) {
                    topMarker.visible()
                } else {
                    topMarker.gone()
                }
                // The edit button's listener receives only the card and action 0, not the adapter.
                reviewHolder.editButton.setOnClickListener(ReviewsCardEditClickListener(show, 0))
            }
        }
    }

}
