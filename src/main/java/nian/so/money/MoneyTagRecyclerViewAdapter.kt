/*
 * Lists money tags as tappable chips, tints each chip by its selected flag, and lets the user drag
 * tags into a new order. A drag swaps neighbouring entries of the shared tags list one step at a
 * time, tells RecyclerView about the move, and then persists the order. The companion's
 * saveList2db turns list positions into descending use times and writes them into every stored
 * money-tag step on the IO dispatcher. A tap reports the bound position and tag to the listener
 * given by the caller.
 */
package nian.so.money

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.queryMoneyTags
import nian.so.model.updateStep
import nian.so.helper.useAccent
import nian.so.helper.useAccentText
import nian.so.helper.useMain
import nian.so.view.ItemTouchHelperAdapter

import sa.nian.so.R

class MoneyTagRecyclerViewAdapter(
    val context: Context,
    val tags: List<MoneyTag>,
    val listener: (Int, MoneyTag) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchHelperAdapter {

    /**
     * Package searched when icon names are resolved to drawable ids in onBindViewHolder.
     */
    private val packageName = "sa.nian.so"

    /**
     * Tint for the icon of an unselected tag.
     */
    private val defaultImageColor = ContextCompat.getColor(context, R.color.text_sub2)
    private val defaultTextColor = ContextCompat.getColor(context, R.color.text_main)

    private fun getValueAt(position: Int): MoneyTag{
        return tags[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_money_tag, parent, false)
        return ViewHolderMoneyItem(view)

    }

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        val item = getValueAt(position)
        val holder = hold as ViewHolderMoneyItem

        // The position is captured at bind time and passed to the listener together with the tag.
        holder.tagBg.setOnClickListener {
            listener.invoke(position, item)
        }

        // getIdentifier returns 0 when no drawable named item.icon exists in that package.
        val resId = holder.itemView.context.resources.getIdentifier(item.icon, "drawable", packageName)
        // A selected tag gets accent background, icon and text; an unselected one gets a normal
        // background, an icon tinted with defaultImageColor and main text colour.
        if (item.selected){
            holder.tagBg.useAccent()
            holder.icon.useAccent()
            holder.name.useAccentText()
        } else {
            holder.tagBg.useNormal()
            holder.icon.useAccent(defaultImageColor)
            holder.name.useMain()
        }

        holder.icon.setImageResource(resId)
        holder.name.text = item.value
    }

    override fun getItemCount() = tags.size

    override fun onItemDismiss(position: Int) {
    }

    /**
     * Adjacent swaps shift every item between the two positions by one; for example, moving from 1
     * to 3 swaps (1,2) then (2,3), so the item lands at 3 and the old items 2 and 3 move up to 1
     * and 2.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(tags, i, i + 1)
            }
        } else {
            // Moving upward walks down from fromPosition, swapping each slot with the one above it
            // until toPosition is reached.
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(tags, i, i - 1)
            }
        }
        notifyItemMoved(fromPosition, toPosition)

        // Each move saves the whole list right away, so dragging one item several slots saves once
        // per move callback.
        saveList2db(tags)
        return true
    }

    companion object {
        @Synchronized
        fun saveList2db(list: List<MoneyTag>) {
            // The work runs on a background coroutine, so the call returns before anything is
            // written.
            GlobalScope.launch(Dispatchers.IO) {
                val steps = NianStore.getInstance().queryMoneyTags()

                // Earlier positions get a more recent use time, so the order is kept
                val map = mutableMapOf<String, Long>()
                // With a clock of 1000 seconds and tags A, B, C, the map holds A=1000, B=999,
                // C=998; if two tags share a value, the later index wins.
                list.forEachIndexed { index, moneyTag ->
                    map[moneyTag.value] = System.currentTimeMillis() / 1000 - index
                }

                // Each stored step is decoded, given its new use time and re-encoded as JSON into
                // its content before it is updated.
                steps.forEach {
                    val moneyTag = it.getMoneyTag()
                    // A stored tag whose value is not in the list gets use time 0.
                    moneyTag.useTime = map[moneyTag.value]?:0
                    it.content = GsonHelper.getInstance().toJson(moneyTag)
                    NianStore.getInstance().updateStep(it)
                }
            }
        }
    }

}
