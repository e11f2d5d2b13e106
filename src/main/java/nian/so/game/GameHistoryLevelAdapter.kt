/*
 * Shows a list of level choices, one row per GameHistoryLevelShow, and highlights the rows whose
 * selected flag is set. A tap passes that row's item to clickFun. The adapter never changes the
 * selection itself, so the caller must update selected and notify the adapter before the rows
 * redraw.
 */
package nian.so.game

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import nian.so.helper.useAccentText
import nian.so.helper.useMain

import sa.nian.so.R

class GameHistoryLevelAdapter(
    val data: List<GameHistoryLevelShow>,
    private val clickFun: (GameHistoryLevelShow) -> Unit,
) : RecyclerView.Adapter<ViewHolderHistoryLevelItem>() {

    init {
        // Row ids come from each item's id, so the items must have distinct ids.
        setHasStableIds(true)
    }

    private fun getValueAt(position: Int): GameHistoryLevelShow {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return getValueAt(position).id.toLong()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolderHistoryLevelItem {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_game_history_level, parent, false)
        return ViewHolderHistoryLevelItem(view)
    }

    override fun onBindViewHolder(holder: ViewHolderHistoryLevelItem, position: Int) {
        val valueAt = getValueAt(position)
        // Both branches restyle the row, because a recycled holder would otherwise keep the
        // previous row's look.
        if (valueAt.selected) {
            holder.level.useAccentText()
            holder.parentLayout.useAccent()
        } else {
            holder.level.useMain()
            holder.parentLayout.useNormal()
        }
        holder.level.text = valueAt.show
        holder.parentLayout.setOnClickListener {
            clickFun.invoke(valueAt)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

}
