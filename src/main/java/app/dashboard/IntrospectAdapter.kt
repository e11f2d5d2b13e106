/*
 * Shows a dream's introspect timeline. Header rows of type 409 and 410 carry a date or a fixed
 * text, and entry rows of types 405, 406 and 411 carry content, time, an optional duration and a
 * coloured bar. A submitted list is diffed off the main thread by differ, whose listener copies
 * the result into items, the list that every count, id and binding reads. Taps on an entry's bar
 * or time are grouped with RxJava and passed with the holder to ItemActionHandler2; those
 * subscriptions are kept per holder and dropped at each rebind.
 */
package app.dashboard

import nian.so.R
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.carton.ui.ItemActionHandler2
import app.dream.ui3.DreamDialogs
import nian.so.helper.dfHH_MM
import nian.so.helper.dfYYYY_MM_DD
import nian.so.helper.setSelectedTextSize
import nian.so.helper.timeToLocalDateTime1000
import nian.so.introspect.IntrospectItem
import org.threeten.bp.LocalDate
import compat.ColorResolver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

class IntrospectAdapter(
    context: Context,
    private val lineSpacing: Float,
    private val textSize: Float,
    private val emojiColorLight: Int,
    private val emojiColorDark: Int,
    private val textColorLight: Int,
    private val textColorDark: Int,
    private val accentColorLight: Int,
    private val dark: Boolean,
    private val hideDuration: Boolean,
    val onAddClick: (Long) -> Unit,
    val onDeleteClick: (Long) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Refilled by differ's listener after each diff; the positions given to the binding methods
     * index into this copy.
     */
    val items = ArrayList<IntrospectItem>()
    /**
     * Default bar colour for 406 rows that have no custom colour.
     */
    val accentColor = ColorResolver.resolve(context, R.color.text_color_accent)
    /**
     * lightColor and darkColor are the fixed bar colours of 411 rows.
     */
    private val lightColor = ColorResolver.resolve(context, R.color.typeWriterTypeDot)
    private val darkColor = ColorResolver.resolve(context, R.color.finishDotDark)
    val now = LocalDate.now()
    /**
     * One CompositeDisposable per holder gathers its click subscriptions, so a rebind can drop
     * them all at once; entries are only cleared, never removed.
     */
    private val holderSubscriptions = HashMap<IntrospectViewHolder, CompositeDisposable>()

    /**
     * The introspect page's form: the dream colour at alpha 25 stands for the 405 rows' default
     * colour, the bubble colours for the custom ones; a tap on a row's colour bar or time opens
     * [onLongClick], more taps [doubleClick], with the row's position.
     */
    constructor(
        context: Context,
        dreamAccentColor: Int,
        textSpacing: Float,
        textSize: Int,
        leftColor: Int,
        rightColor: Int,
        leftNightColor: Int,
        rightNightColor: Int,
        isDarkMode: Boolean,
        hideIntrospectDivide: Boolean,
        onLongClick: (Int) -> Unit,
        doubleClick: (Int) -> Unit,
    ) : this(
        context, textSpacing, textSize.toFloat(), dreamAccentColor, leftColor, rightColor, leftNightColor,
        rightNightColor, isDarkMode, hideIntrospectDivide, { onLongClick(it.toInt()) }, { doubleClick(it.toInt()) }
    )

    /**
     * Takes a new list: the difference to the shown one is worked out off the main thread, then
     * [items] takes the new list and the changed rows are redrawn.
     */
    val differ = AsyncListDiffer(
        AdapterListUpdateCallback(this),
        AsyncDifferConfig.Builder(object : DiffUtil.ItemCallback<IntrospectItem>() {
            // Rows match by id, and a matched row is redrawn only when IntrospectItem's == says
            // its contents changed.
            override fun areItemsTheSame(oldItem: IntrospectItem, newItem: IntrospectItem) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: IntrospectItem, newItem: IntrospectItem) = oldItem == newItem
        }).build()
    ).apply {
        addListListener { _, currentList ->
            items.clear()
            items.addAll(currentList)
        }
    }

    /**
     * Combines the raw click stream with a 200 ms debounced copy of itself. Results are delivered
     * to ItemActionHandler2 on the main thread, and errors go to DreamDialogs.INSTANCE. Each call
     * makes a new subscription.
     */
    private fun loadStepIcon(source: Observable<*>, holder: IntrospectViewHolder) {
        val debounced = source.debounce(
            200L, TimeUnit.MILLISECONDS
        )
        val action = ItemActionHandler2(this@IntrospectAdapter, holder, 5)
        // getOrPut makes the holder's container on first use. onBindViewHolder clears it before
        // the two new subscriptions are added, so each holder has at most two live ones.
        holderSubscriptions.getOrPut(holder) { CompositeDisposable() }.add(source.buffer(
            debounced
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(
            action,
            DreamDialogs.INSTANCE
        ))
    }

    init {
        // Stable ids come from the items' ids, the same key the differ matches on, so ids should
        // be unique among rows.
        setHasStableIds(true)
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) = items[position].id

    override fun getItemViewType(position: Int) = items[position].type

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val type = getItemViewType(position)

        when (type) {
            409 -> {
                val dateHolder = holder as DateHeaderViewHolder
                val dateStr = dfYYYY_MM_DD.format(item.date)
                dateHolder.dateView.setText(dateStr)
            }
            410 -> {
                val endHolder = holder as DateHeaderViewHolder
                // A 410 row ignores the item's fields and shows a fixed text saying no progress
                // was posted today.
                endHolder.dateView.setText("今日未发布进展")
            }
            else -> {
                val viewHolder = holder as IntrospectViewHolder

                val slowStart = hideDuration
                val durationView = viewHolder.durationView
                // The duration shows only when hideDuration is off and showDivide exceeds 8; its
                // value is read as minutes.
                if (!slowStart && item.showDivide > 8) {
                    durationView.visibility = android.view.View.VISIBLE
                    val duration = item.showDivide
                    val durationStr =
                        if (duration > 60) {
                            // For 135, hour is 2 and minute is 135 − 120 = 15, shown as 2 小时 15
                            // 分钟; 60 itself stays in the minutes-only form.
                            val hour = duration / 60
                            val minute = duration - 60 * hour
                            "$hour 小时 $minute 分钟"
                        } else {
                            "$duration 分钟"
                        }
                    durationView.setText(durationStr)
                } else {
                    durationView.setText("")
                    // Cleared and hidden so a recycled view keeps no duration from an earlier row.
                    durationView.visibility = android.view.View.GONE
                }

                val step = item.step
                val textView = viewHolder.contentView

                // Adds no extra space and scales the line height by lineSpacing.
                textView.setLineSpacing(0f, lineSpacing)
                // Emoji rows get a fixed 40 sp size instead of the configured text size.
                if (item.isEmoji) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40f)
                } else {
                    textView.setSelectedTextSize(textSize)
                }
                textView.setText(step.content)

                val time = timeToLocalDateTime1000(step.createAt)
                val timeStr = dfHH_MM.format(time)
                val timeView = viewHolder.timeView
                timeView.setText(timeStr)

                val dark = dark
                val colorBar = viewHolder.colorBar

                // -1 (Color.WHITE) means no custom color was set, so the default is used
                fun chooseColor() {
                    when (type) {
                        // Through the second constructor, the default here is dreamAccentColor,
                        // the dark-mode override is leftNightColor and the light-mode override is
                        // leftColor.
                        405 -> {
                            val targetColor = emojiColorLight
                            if (dark) {
                                if (textColorDark == Color.WHITE) {
                                    colorBar.selectWithColor(targetColor)
                                } else {
                                    colorBar.selectWithColor(textColorDark)
                                }
                            } else {
                                if (emojiColorDark == Color.WHITE) {
                                    colorBar.selectWithColor(targetColor)
                                } else {
                                    colorBar.selectWithColor(emojiColorDark)
                                }
                            }
                        }
                        // 406 rows default to the resolved accentColor. Through the second
                        // constructor, the dark-mode override is rightNightColor and the
                        // light-mode override is rightColor.
                        406 -> {
                            val targetColor = accentColor
                            if (dark) {
                                if (accentColorLight == Color.WHITE) {
                                    colorBar.selectWithColor(targetColor)
                                } else {
                                    colorBar.selectWithColor(accentColorLight)
                                }
                            } else {
                                if (textColorLight == Color.WHITE) {
                                    colorBar.selectWithColor(targetColor)
                                } else {
                                    colorBar.selectWithColor(textColorLight)
                                }
                            }
                        }
                        // 411 rows take no custom colour, only the fixed light or dark resource
                        // colour.
                        411 -> {
                            if (dark) {
                                colorBar.selectWithColor(darkColor)
                            } else {
                                colorBar.selectWithColor(lightColor)
                            }
                        }
                    }
                }
                chooseColor()

                val rootView = viewHolder
                val colorLayout = colorBar
                // Drops the subscriptions from this holder's earlier binding first, so taps on a
                // recycled row are handled once, for its current item.
                holderSubscriptions[rootView]?.clear()

                // share gives the buffer and its debounce boundary one upstream click listener;
                // unshared, the second subscription would set its own listener on the view and
                // replace the first.
                val colorClicks = com.jakewharton.rxbinding2.view.RxView.clicks(colorLayout).share()
                val timeClicks = com.jakewharton.rxbinding2.view.RxView.clicks(timeView).share()
                loadStepIcon(colorClicks, rootView)
                loadStepIcon(timeClicks, rootView)
            }
        }
    }

    /**
     * Types 406, 411 and 405 get entry layouts; any other type, 409 and 410 included, gets the
     * date-header layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return when (type) {
            406 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_introspect, parent, false)
                IntrospectViewHolder(
                    itemView
                )
            }
            411 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_introspect_purpose,
                    parent,
                    false
                )
                IntrospectViewHolder(
                    itemView
                )
            }
            405 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_introspect_emoji,
                    parent,
                    false
                )
                IntrospectViewHolder(
                    itemView
                )
            }
            else -> {
                val itemView = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_date_header,
                    parent,
                    false
                )
                DateHeaderViewHolder(
                    itemView
                )
            }
        }
    }


}
