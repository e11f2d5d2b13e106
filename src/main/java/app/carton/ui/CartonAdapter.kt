/*
 * Feeds one of two lists owned by DreamListFragment into a RecyclerView, and kind, fixed at
 * construction, picks which: 0 reads fragment.allDreams as CartonShow rows, and any other value
 * reads fragment.filteredItems as ItemOfAlert rows. Count, stable id, holder class and binding all
 * branch on that same kind, so the chosen list must hold only the matching type. The adapter keeps
 * no copy of the data and reads the fragment's list on every call. Taps are handed to
 * DispatchClickListener and ViewClickHandler together with the bound item.
 */
package app.carton.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import nian.so.helper.AppHelpers
import nian.so.R
import nian.so.carton.CartonShow
import nian.so.carton.ItemOfAlert
import nian.so.carton.ItemOfCarton
import nian.so.helper.useAccentText
import nian.so.helper.useMain

class CartonAdapter(
    val fragment: DreamListFragment,
    val kind: Int,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    init {
        // With stable ids on, RecyclerView expects each row's getItemId value to stay unique and
        // unchanged; here that value is CartonShow.id or the alert's s.sid.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return when (kind) {
            0 -> fragment.allDreams.size
            else -> fragment.filteredItems.size
        }
    }

    /**
     * A row of any other type in the chosen list throws ClassCastException here and again in
     * onBindViewHolder.
     */
    override fun getItemId(position: Int): Long {
        return when (kind) {
            0 -> (fragment.allDreams[position] as CartonShow).id
            else -> (fragment.filteredItems[position] as ItemOfAlert).s.sid
        }
    }

    /**
     * viewType is ignored, because one adapter only ever creates the one holder class picked by
     * kind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (kind) {
            0 -> CartonViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_carton, parent, false))
            else -> AlertViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_card_info, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (this.kind) {
            0 -> {
                val holder = holder as CartonViewHolder
                val item = fragment.allDreams[position] as CartonShow
                holder.title.text = item.n
                val amount = item.l
                val priceView = holder.countView
                // For example, l = 3 shows "3", while 0 or below hides the view and clears its
                // text so a recycled holder shows no stale number.
                if (amount > 0) {
                    priceView.visibility = android.view.View.VISIBLE
                    priceView.text = item.l.toString()
                } else {
                    priceView.visibility = android.view.View.GONE
                    priceView.text = ""
                }
                val selected = item.s
                val container = holder.container
                // Both branches set the title style and the container state, so a recycled holder
                // never keeps the previous row's selection.
                if (selected) {
                    holder.title.useAccentText()
                    container.select()
                } else {
                    holder.title.useMain()
                    container.deselect()
                }
                // Listeners are rebuilt on each bind so they hold this row's item, not one from an
                // earlier bind of the same holder.
                container.setOnClickListener(DispatchClickListener(fragment, item, 0))
                holder.moreView.setOnClickListener(ViewClickHandler(this, item, holder, 0))
            }

            else -> {
                val holder = holder as AlertViewHolder
                val item = fragment.filteredItems[position] as ItemOfAlert
                val show = item.s
                val carton = show.i
                holder.nameView.text = carton.n
                // joinInfo returns an empty string when p, t and d are all blank, and that hides
                // the info view.
                if (!joinInfo(carton).isBlank()) {
                    holder.infoView.visibility = android.view.View.VISIBLE
                    holder.infoView.text = joinInfo(carton)
                } else {
                    holder.infoView.visibility = android.view.View.GONE
                }
                // All three date views are reset first, and only those with a value are shown
                // again below, so recycled rows lose their old text.
                holder.expiredView.visibility = android.view.View.GONE
                holder.shelfLifeView.visibility = android.view.View.GONE
                holder.endView.visibility = android.view.View.GONE
                holder.contentView.setOnClickListener(DispatchClickListener(fragment, show, 1))
                val expireDays = item.pE
                if (expireDays != null) {
                    // The sign of pE picks the view: pE = -3 shows expiredView with 3 and the date
                    // from show.i.pE, while 0 or above shows shelfLifeView with the number
                    // unchanged.
                    if (expireDays < 0) {
                        holder.expiredView.visibility = android.view.View.VISIBLE
                        val expiredDuration = Math.abs(item.pE!!)
                        holder.expiredView.text = "\u5df2\u8fc7\u671f $expiredDuration \u5929\uff0c${AppHelpers.parseLocalDate(show.i.pE)}"
                    } else {
                        holder.shelfLifeView.visibility = android.view.View.VISIBLE
                        holder.shelfLifeView.text = "\u4fdd\u8d28\u5269 ${item.pE} \u5929\uff0c${AppHelpers.parseLocalDate(show.i.pE)}"
                    }
                }

                val leftDays = item.uE
                // endView appears whenever uE is set, whatever its sign.
                if (leftDays != null) {
                    holder.endView.visibility = android.view.View.VISIBLE
                    holder.endView.text = "\u7ed3\u675f\u5269 ${item.uE} \u5929\uff0c${AppHelpers.parseLocalDate(show.i.uE)}"
                }
            }
        }
    }

    companion object {
        // Joins the non-blank detail fields, each prefixed with a full-width comma, then strips the leading comma.
        @JvmStatic
        fun joinInfo(item: ItemOfCarton): String {
            val info = buildString {
                if (!item.p.isBlank()) {
                    append("\uff0c" + item.p)
                }
                if (!item.t.isBlank()) {
                    append("\uff0c" + item.t)
                }
                if (!item.d.isBlank()) {
                    append("\uff0c" + item.d)
                }
            }
            // Only the first character is dropped, so for p = "A", t blank and d = "C" the built
            // ",A,C" (full-width commas) becomes "A,C".
            return if (info.startsWith("\uff0c")) {
                info.substring(1)
            } else {
                info
            }
        }
    }
}
