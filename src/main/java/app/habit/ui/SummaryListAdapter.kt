/*
 * Backs a RecyclerView in one of two modes fixed by the constructor. Mode 0 lists numeric step
 * summaries as vertical bars dated from a start day, and mode 1 lists money tags with a share
 * percentage, amount, colored bar and icon. The untyped fields context, extra and dateSource hold
 * different objects per mode. onCreateViewHolder, onBindViewHolder and getItemId cast these fields
 * and the items back by mode, so the items must match the mode's type.
 */
package app.habit.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.carton.ui.DispatchClickListener
import app.money.ui.CountItemHolder
import app.money.ui.MoneyColors
import app.money.ui.TagClickHandler
import app.money.ui.TagItemClickListener
import nian.so.R
import nian.so.habit.DreamMenu
import nian.so.habit.NumberSummaryStepShow
import nian.so.helper.df2
import nian.so.helper.getStrColor
import nian.so.helper.lineString
import nian.so.helper.showBy
import nian.so.money.MoneyTag
import nian.so.money.TagItem
import nian.so.money.VerticalProgressBar
import org.threeten.bp.LocalDate
import java.math.BigDecimal
import java.text.DecimalFormat

class SummaryListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Mode 0 sets this from the dream menu color; in mode 1 it stays 0 unless set from outside,
     * and a value of 0 makes amounts show with a leading minus sign.
     */
    var accentColor = 0
    /**
     * The list passed in is kept as the same reference rather than copied, so changes to it need a
     * notify call to appear.
     */
    val items: ArrayList<Any>
    val context: Any?
    // In mode 0 the item click is kept in context; DispatchClickListener reads it under this name.
    val onItemClick: Any? get() = context
    /**
     * Holds a DecimalFormat in mode 0 and the tag map in mode 1.
     */
    val extra: Any
    /**
     * Holds a lazy start date in mode 0 and the TagClickHandler in mode 1.
     */
    val dateSource: Any?
    val mode: Int

    constructor(
        context: Context?,
        data: ArrayList<Any>,
        tagsMap: HashMap<String, MoneyTag>,
        handler: TagClickHandler?
    ) {
        mode = 1
        items = data
        this.context = context
        extra = tagsMap
        dateSource = handler
        // Stable ids come from getItemId, which hashes each tag name, so two items with the same
        // tag share an id.
        setHasStableIds(true)
    }

    constructor(context: Context?, options: DreamMenu, data: ArrayList<Any>, startDate: LocalDate) {
        mode = 0
        this.context = DreamCallback.STEP_NUMBER
        items = data
        accentColor = options.color.getStrColor()
        // Always shows one decimal place: 3.14 becomes 3.1 and 2 becomes 2.0.
        extra = DecimalFormat("0.0")
        // The rows' day offsets count from the habit's start date.
        dateSource = lazyOf(startDate)
    }

    override fun getItemCount(): Int {
        when (mode) {
            0 -> return items.size
            1 -> return items.size
        }
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            0 -> {
                val data = items[position] as NumberSummaryStepShow
                val h = holder as VerticalProgressHolder
                // For example, a start offset of 3 yields the day three days after the start date.
                val day =
                    (dateSource as Lazy<LocalDate>).value.plusDays(data.start.toLong())
                val percent = data.percent
                VerticalProgressBar.setProgressAndColor(h.progressBar, percent, accentColor)
                val df = extra as DecimalFormat
                h.amountText.text = df.format(data.data)
                h.titleText.text = day.lineString()
                h.itemView.setOnClickListener(DispatchClickListener(this, data, 17))
            }

            else -> {
                val item = items[position] as TagItem
                val vh = holder as CountItemHolder
                // item.percent is a fraction; a share that df2 formats as 0% is shown as <1%
                // instead.
                var percentString = BigDecimal(item.percent * 100.0).showBy(df2) + "%"
                if (percentString.equals("0%", ignoreCase = true)) {
                    percentString = "<1%"
                }
                vh.titleView.text = "${item.tag} $percentString"
                val money =
                    if (accentColor == 0) "-" + item.money.showBy() else item.money.showBy()
                vh.valueView.text = money

                // The bar percentage is truncated to a whole number and never drawn below 1, so
                // 0.015 gives 1 and 0.004 gives 0, and both are drawn as 1.
                val percentValue = (item.percent * 100.0).toInt()
                val tagsMap = extra as HashMap<String, MoneyTag>
                val strTag = tagsMap[item.tag]
                val strColor = strTag?.color
                // A tag missing from the map, or one without a color, gets a palette color by row
                // position.
                val barColor = if (strTag == null || strColor == null || strColor.isBlank()) {
                    MoneyColors.getColor2(position)
                } else {
                    strColor.getStrColor()
                }
                vh.progressBar.percent = if (percentValue > 1) percentValue else 1
                vh.progressBar.color = barColor
                vh.progressBar.invalidate()
                // The row and its separator both report to TagItemClickListener and are told apart
                // by the last argument, 0 or 1.
                vh.container.setOnClickListener(
                    TagItemClickListener(
                        this,
                        position,
                        item,
                        0
                    )
                )
                // The icon name is looked up as a drawable in the sa.nian.so package; rows whose
                // tag has no icon leave the image view untouched.
                tagsMap[item.tag]?.icon?.let {
                    vh.iconView.setImageResource(
                        holder.itemView.context.resources.getIdentifier(
                            it,
                            "drawable",
                            "sa.nian.so"
                        )
                    )
                }
                vh.separator.setOnClickListener(
                    TagItemClickListener(
                        this,
                        position,
                        item,
                        1
                    )
                )

            }
        }
    }

    /**
     * viewType is ignored, and the layout follows the mode.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (mode) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_summary_vertical_progress, parent, false)
                return VerticalProgressHolder(view)
            }

            else -> {
                val container = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_summary, parent, false)
                return CountItemHolder(container)
            }
        }
    }

    /**
     * custom id.
     */
    override fun getItemId(position: Int): Long {
        when (mode) {
            1 -> {
                val item = items[position] as TagItem
                val hashcode = item.tag.hashCode()
                return hashcode.toLong()
            }

            else -> {
                // Mode 0 has no stable ids, so the default RecyclerView id is returned.
                return super.getItemId(position)
            }
        }
    }
}
