/*
 * Binds a list of GameHistoryShow rows into list_item_game_history views. Each row shows its
 * index, success or unfinished, time used and flip count, and the selected row is highlighted.
 */
package nian.so.game

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import sa.nian.so.R

class GameHistoryAdapter(
        val data: List<GameHistoryShow>)
    : RecyclerView.Adapter<ViewHolderHistoryItem>() {

    init {
        // With stable ids on, getItemId returns each item's id, so ids should be unique within
        // data.
        setHasStableIds(true)
    }

    private fun getValueAt(position: Int): GameHistoryShow {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return getValueAt(position).id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderHistoryItem {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_game_history, parent, false)
        return ViewHolderHistoryItem(view)
    }

    override fun onBindViewHolder(holder: ViewHolderHistoryItem, position: Int) {
        val item = getValueAt(position)
        holder.createTime.text = item.createTime
        holder.info.text = if(item.finish) {
            "#${item.index} 成功，用时 ${item.useTimeShow}，翻卡 ${item.useCount} 次"
        } else {
            "#${item.index} 未完成，用时 ${item.useTimeShow}，翻卡 ${item.useCount} 次"
        }

        // Both branches set the style because a recycled holder keeps whatever look the previous
        // row gave it.
        if (item.selected) {
            holder.parentLayout.useAccent()
        } else {
            holder.parentLayout.useNormal()
        }

        holder.levelShow.text = item.level
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
