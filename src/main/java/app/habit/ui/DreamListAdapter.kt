/*
 * Serves one RecyclerView in either of two modes fixed by the constructor: habit score bars built
 * from a list of DayScore, or a dream picker built from a list of DreamSelectShow. The mode field
 * decides which view holder is created and how a row is bound, and each stored item is cast back
 * to the type its constructor accepted. Score rows pass clicks to the shared listener with the row
 * position and its DayScore.
 */
package app.habit.ui

import nian.so.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.money.ui.ItemClickListener
import app.money.ui.ItemViewHolder2
import nian.so.habit.DreamMenu
import nian.so.helper.getStrColor
import nian.so.helper.lineString
import nian.so.helper.loadImage
import nian.so.helper.useAccentText
import nian.so.money.DreamSelectShow

class DreamListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Declared as out Any? so that either constructor's list fits. Items are cast back per mode,
     * so a list must match the constructor it was given to.
     */
    private val data: ArrayList<out Any?>
    internal val listener: (Int, Any?) -> Unit
    private val accentColor: Int
    /**
     * 0 is set by the DayScore constructor and 1 by the DreamSelectShow constructor. It never
     * changes afterwards.
     */
    private val mode: Int

    constructor(
        context: Context,
        dreamMenu: DreamMenu,
        data: ArrayList<DayScore>,
        listener: (Int, DayScore) -> Unit
    ) {
        mode = 0
        this.data = data
        @Suppress("UNCHECKED_CAST")
        this.listener = listener as (Int, Any?) -> Unit
        // In score mode the bar color comes from the habit menu's stored color string.
        this.accentColor = dreamMenu.color.getStrColor()
    }

    constructor(
        activity: FragmentActivity,
        data: ArrayList<DreamSelectShow>,
        listener: (Int, Any) -> Unit
    ) {
        mode = 1
        this.data = data
        @Suppress("UNCHECKED_CAST")
        this.listener = listener as (Int, Any?) -> Unit
        // In picker mode the color is white, and it is passed only to unselected titles.
        this.accentColor = ContextCompat.getColor(activity, R.color.white)
    }

    override fun getItemCount(): Int {
        return when (mode) {
            0 -> data.size
            else -> data.size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            0 -> {
                val item = data[position] as DayScore
                holder as HabitScoreViewHolder
                // Each bar is also given the following row's score, with 0.0 for the last row. For
                // example, scores [0.4, 0.7] give row 0 a nextScore of 0.7 and row 1 a nextScore
                // of 0.0.
                val nextScore =
                    if (position == data.lastIndex) 0.0 else (data[position + 1] as DayScore).score
                holder.scoreBar.let {
                    it.nextScore = nextScore
                    it.score = item.score
                    it.barColor = accentColor
                    it.isLast = position == data.lastIndex
                    it.invalidate()
                }
                holder.dateText.text = item.day.lineString()

                // The listener gets the position captured at bind time together with the DayScore.
                holder.itemView.setOnClickListener { listener(position, item) }
            }
            else -> {
                holder as ItemViewHolder2
                val item = data[position] as DreamSelectShow

                // The shared click listener is set on the row's divider view, not on itemView.
                val cl = ItemClickListener(this, position, item, 0)
                holder.divider.setOnClickListener(cl)
                val label1 = item.dream.name.toString()
                holder.titleText.let {
                    it.text = label1
                    it.isSelected = item.selected
                    // Selected titles call useAccentText with no color, and unselected ones call
                    // it with the white accentColor.
                    if (item.selected) {
                        it.useAccentText()
                    } else {
                        it.useAccentText(accentColor)
                    }
                }
                loadImage(holder.iconView, item.dream.image, R.color.placeholder)
            }
        }
    }

    /**
     * viewType is ignored. The mode alone picks the layout and the holder class that
     * onBindViewHolder casts to.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (mode) {
            0 -> HabitScoreViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_habit_score, parent, false)
            )
            else -> ItemViewHolder2(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_select_dream, parent, false)
            )
        }
    }
}

/** The habit score bars (mode 0) under the name that the click dispatchers use. */
typealias HabitScoreAdapter = DreamListAdapter
