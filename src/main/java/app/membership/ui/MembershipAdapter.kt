/*
 * Binds MemberShipItemShow rows to a RecyclerView: type 1 rows become membership cards and every
 * other type a title row. A row's id serves both as its stable id and as the value passed to
 * onItemClick. moveItem reorders the same list the adapter reads, so later binds follow a drag.
 * layoutMode picks which popup menu the action button opens, and mode 2 attaches no listener
 * there.
 */
package app.membership.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import app.carton.ui.ItemActionHandler2
import app.tag.ItemMoveListener
import nian.so.R
import nian.so.helper.ThemeStore
import nian.so.helper.colorOfLight
import nian.so.helper.dfYYYY_MM_DD_
import nian.so.helper.getStrColor
import java.util.Collections

class MembershipAdapter(
    private val layoutMode: Int,
    private val items: ArrayList<MemberShipItemShow>,
    val onItemClick: (Int, Long) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemMoveListener {

    /**
     * Moves one item by swapping neighbours step by step, which keeps the others in order. From 1
     * to 3 it swaps (1,2), then (2,3): the item lands at 3, and the former items at 2 and 3 shift
     * to 1 and 2.
     */
    override fun moveItem(from: Int, to: Int) {
        if (from < to) {
            for (i in from until to) {
                Collections.swap(this.items, i, i + 1)
            }
        } else {
            for (i in from downTo to + 1) {
                Collections.swap(this.items, i, i - 1)
            }
        }
        notifyItemMoved(from, to)
    }

    init {
        // Stable ids come from getItemId, so each row's id must be unique within the list.
        this.setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    override fun getItemId(position: Int): Long {
        return this.items[position].id
    }

    override fun getItemViewType(position: Int): Int {
        return this.items[position].type
    }

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        val show = items[position]
        val itemType = show.type
        val content = show.content
        if (itemType == 0) {
            val holder = hold as TitleViewHolder
            holder.titleView.text = content.i
        } else if (itemType == 1) {
            val holder = hold as MembershipViewHolder
            holder.nameView.text = content.a
            val subtitle = content.b
            holder.subtitleView.text = subtitle

            // content.c picks the type label from three cases, 0, 1 and anything else, and case 0
            // also sets the subtitle again.
            val typeText = if (content.c == 0) {
                holder.subtitleView.text = content.b
                "月费"
            } else if (content.c == 1) {
                "年费"
            } else "永久"
            holder.typeView.text = typeText

            val total = show.total
            val percent = show.progress
            val elapsed = holder.elapsedView
            val remaining = holder.remainingView
            // With total 30, use 12 and progress 40, remainingView shows 12 days at 40% and
            // elapsedView 18 days at 60%. From 100% on, remainingView shows the whole total and
            // elapsedView zero.
            if (percent >= 100) {
                remaining.text = "${total}天，100%"
                elapsed.text = "0天，0%"
            } else {
                val used = show.use
                remaining.text = "${used}天，${percent}%"
                elapsed.text = "${total - used}天，${100 - percent}%"
            }

            // dayPrice is rounded to two decimals in the default locale, so 1.5 shows as 1.50.
            val summary = String.format(content.d, dfYYYY_MM_DD_) + "，" + "%.2f".format(show.dayPrice) + "/day"
            holder.summaryView.text = summary

            val dateText = String.format(content.e, dfYYYY_MM_DD_)
            holder.dateView.text = dateText

            // A blank color string falls back to the theme accent color. The bar is drawn in that
            // color over a lighter shade of it, and its value is capped at 100.
            val colorInt =
                if (content.f.isBlank()) ThemeStore.storeAccentColor else content.f.getStrColor()
            val doneTask = if (percent > 100) 100 else percent
            val type = content.c
            val progressBar = holder.progressBar
            // Type 2 rows hide the bar and both day labels. Other rows must make them visible
            // again, because a recycled holder keeps its last visibility.
            if (type == 2) {
                progressBar.visibility = android.view.View.GONE
                remaining.visibility = android.view.View.GONE
                elapsed.visibility = android.view.View.GONE
            } else {
                progressBar.visibility = android.view.View.VISIBLE
                remaining.visibility = android.view.View.VISIBLE
                elapsed.visibility = android.view.View.VISIBLE
                progressBar.setProgress(doneTask, colorOfLight(colorInt), colorInt, true)
            }

            val cardView = holder.cardView
            // The listener is set again on every bind, so a recycled card reports the id of the
            // row it now shows.
            cardView.setOnClickListener {
                onItemClick(0, show.id)
            }
            if (layoutMode != 2) {
                holder.actionView.setOnClickListener {
                    val popup = PopupMenu(it.context, it)
                    if (layoutMode == 0) {
                        popup.menuInflater.inflate(R.menu.menu_vertical_mode_selection, popup.menu)
                    } else {
                        popup.menuInflater.inflate(R.menu.menu_effect_selection, popup.menu)
                    }
                    popup.setOnMenuItemClickListener(ItemActionHandler2(this, show, 6))
                    popup.show()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            MembershipViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_membership, parent, false)
            )
        } else {
            TitleViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_membership_title, parent, false)
            )
        }
    }

}
