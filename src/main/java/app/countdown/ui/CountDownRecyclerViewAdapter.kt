/*
 * Binds a shared, mutable list of countdown display items into rows inflated from item_count_down,
 * with one CountDownViewHolder per row. Row ids come from each item's id, and stable ids are on,
 * so reordering through onItemMove or refilling through submitList keeps rows matched to their
 * items. Clicks on the diff text are forwarded to this adapter with code 8, and clicks on the row
 * container go to the fragment with code 9, both through DispatchClickListener. The cover shows
 * the image path first and falls back to a cached solid color.
 */
package app.countdown.ui

import nian.so.base.invisible
import nian.so.base.gone
import nian.so.base.visible
import nian.so.R
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import nian.so.date.CountDownItemShow
import nian.so.helper.ImageHelper
import nian.so.helper.loadImage
import app.carton.ui.DispatchClickListener

class CountDownRecyclerViewAdapter(
    val fragment: CountDownListFragment,
    val items: ArrayList<CountDownItemShow>,
    val listener: (CountDownItemShow) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Keyed by the raw color string, so each distinct string is parsed only once per adapter. Only
     * this class can reach the map, and it never removes entries.
     */
    private val colorDrawables = mutableMapOf<String, ColorDrawable>()

    init {
        // Stable ids require every item id in items to be unique, or RecyclerView can mix up rows.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // The adapter's own list is refilled rather than replaced, because callers hold that reference.
    fun submitList(list: List<CountDownItemShow>) {
        items.clear()
        items.addAll(list)
        // Full refresh with no diffing, so every visible row is bound again.
        notifyDataSetChanged()
    }

    fun onItemMove(fromPos: Int, toPos: Int) {
        // Swaps the two entries in place. Both positions must be valid indices, or swap throws
        // IndexOutOfBoundsException.
        java.util.Collections.swap(items, fromPos, toPos)
        notifyItemMoved(fromPos, toPos)
    }

    override fun getItemId(position: Int): Long {
        return items[position].id
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as CountDownViewHolder
        val item = items[position]
        val title = item.title
        holder.title.text = title
        val startDateShow = item.startDateShow
        holder.startDate.text = startDateShow
        val endDateShow = item.endDateShow
        // A blank end date, meaning empty or whitespace only, hides the view. Gone rather than
        // invisible lets the row collapse.
        if (endDateShow.isBlank()) {
            holder.endDate.gone()
        } else {
            holder.endDate.visible()
            holder.endDate.text = endDateShow
        }

        val desc = item.desc
        // Unlike the end date, this checks isEmpty, so a description of only spaces is still
        // shown.
        if (desc.isEmpty()) {
            holder.description.gone()
        } else {
            holder.description.visible()
            holder.description.text = desc
        }

        val tags = item.tags
        // Blank tags are dropped. For example, ["a", " ", "b"] becomes "#a #b". With no tags left,
        // joinToString returns just the "#" prefix, which is mapped to "".
        val tagStr = tags
            .filter { !it.isBlank() }
            .joinToString(" #", "#")
            .let {
                if (it == "#") "" else it
            }
        holder.tags.text = tagStr

        val diffStr = item.diff.toString()
        holder.diff.apply {
            text = diffStr
            setOnClickListener(DispatchClickListener(this@CountDownRecyclerViewAdapter, item, 8))
        }

        val isRepeat = item.repeat
        val isAfterToday = item.afterToday
        val isGap = item.gap
        val afterTodayTag = holder.afterTodayBadge
        val repeatTag = holder.repeatBadge
        val gapTag = holder.gapBadge
        // Only the first matching badge is shown: gap, then repeat, then after-today
        when {
            isGap -> {
                gapTag.visible()
                repeatTag.gone()
                afterTodayTag.gone()
            }

            isRepeat -> {
                gapTag.gone()
                repeatTag.visible()
                afterTodayTag.gone()
            }

            isAfterToday -> {
                gapTag.gone()
                repeatTag.gone()
                afterTodayTag.visible()
            }

            else -> {
                gapTag.gone()
                repeatTag.gone()
                afterTodayTag.gone()
            }
        }

        val hasReminder = item.reminder
        val reminderIcon = holder.reminderIcon
        if (hasReminder) {
            reminderIcon.visible()
        } else {
            reminderIcon.gone()
        }

        val color = item.color
        val imagePath = item.image
        // The image path wins over the color. If both are set, the image loads and the color is
        // ignored. If neither is set, invisible keeps the cover's space in the layout.
        if (color.isBlank() && imagePath.isBlank()) {
            holder.cover.invisible()
        } else if (!imagePath.isBlank()) {
            holder.cover.visible()
            holder.cover.loadImage(imagePath)
        } else if (!color.isBlank()) {
            holder.cover.visible()
            // Color drawables are cached per color string
            val drawable = colorDrawables[color] ?: run {
                // Color.parseColor throws IllegalArgumentException for an unparsable string, and
                // nothing is cached in that case.
                val newDrawable = ColorDrawable(Color.parseColor(color))
                colorDrawables[color] = newDrawable
                newDrawable
            }
            // The drawable goes through Glide so it gets the same round-corner options as image
            // covers. Loading into the view also replaces any earlier request on this recycled
            // view. Disk caching is off for this in-memory drawable.
            Glide.with(holder.cover.context)
                .`as`(Drawable::class.java)
                .load(drawable)
                .apply(com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                .apply(ImageHelper.optionOfRoundCorner4)
                .into(holder.cover)
        }

        // The holder is passed here rather than the item, unlike the diff listener above.
        holder.container
            .setOnClickListener(DispatchClickListener(fragment, holder, 9))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_count_down, parent, false)
        return CountDownViewHolder(view)
    }
}
