/*
 * Lists the available games, one row per NianGame showing its title and description. Each row has
 * two actions: the join button and the history text each pass the bound game to their own
 * callback.
 */
package nian.so.game

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import nian.so.helper.useAccentText
import nian.so.helper.useAccentColor

import sa.nian.so.R

class GameListViewAdapter(
    val data: List<NianGame>,
    private val joinFun: (NianGame) -> Unit,
    private val historyFun: (NianGame) -> Unit
) : RecyclerView.Adapter<ViewHolderGameItem>() {

    init {
        // Stable ids depend on NianGame ids being unique, or RecyclerView would confuse rows.
        setHasStableIds(true)
    }

    private fun getValueAt(position: Int): NianGame {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return getValueAt(position).id.toLong()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolderGameItem {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_game_list, parent, false)
        return ViewHolderGameItem(view)
    }

    override fun onBindViewHolder(holder: ViewHolderGameItem, position: Int) {
        val valueAt = getValueAt(position)
        holder.name.text = valueAt.title
        holder.desc.text = valueAt.desc
        holder.join.useAccentColor()
        // Listeners are reset on every bind, so a recycled row never fires for the game it showed
        // before.
        holder.join.setOnClickListener { joinFun.invoke(valueAt) }
        holder.history.useAccentText()
        holder.history.setOnClickListener { historyFun.invoke(valueAt) }
    }

    override fun getItemCount(): Int {
        return data.size
    }

}
