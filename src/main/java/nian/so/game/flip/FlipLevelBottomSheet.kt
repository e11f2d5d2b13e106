/*
 * Shows a bottom sheet with a three-column grid of the flip game's levels and lets the player pick
 * one. The grid displays the store's own level list, so a tap rewrites the selected flags inside
 * the store itself. After a tap the sheet posts a FlipLevelSelectedEvent, redraws the grid and
 * dismisses itself.
 */
package nian.so.game.flip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nian.so.view.component.BaseBottomSheetFragment
import org.greenrobot.eventbus.EventBus
import sa.nian.so.R

class FlipLevelBottomSheet : BaseBottomSheetFragment() {

    /**
     * This is the same list instance the store returns, not a copy, so selection changes made here
     * are exactly what FlipLevelStore.currentLevel later reads.
     */
    private val data: List<FlipLevel> = FlipLevelStore.queryLevels()
    private lateinit var sheetRecyclerView: RecyclerView

    override fun getCornerRadius(): Float {
        return requireContext().resources.getDimension(R.dimen.dpOf16)
    }

    override fun getStatusBarColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.background)
    }

    override fun getBackgroundColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.card)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.bottom_sheet_flip_level, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sheetRecyclerView = view.findViewById(R.id.sheetRecyclerView)
        sheetRecyclerView.layoutManager = GridLayoutManager(requireContext(), 3);
        sheetRecyclerView.adapter = FlipLevelViewAdapter(data)
    }

    /**
     * Each tile shows a level's label and selected state. Item ids come from the level number, so
     * level numbers must be unique across the list for stable ids to hold.
     */
    inner class FlipLevelViewAdapter(val data: List<FlipLevel>)
        : RecyclerView.Adapter<ViewHolderFlipLevel>() {

        private fun getValueAt(position: Int): FlipLevel = data[position]

        init {
            setHasStableIds(true)
        }

        override fun getItemId(position: Int): Long = getValueAt(position).level.toLong()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderFlipLevel {
            val view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_flip_level, parent, false)
            return ViewHolderFlipLevel(view)
        }

        override fun onBindViewHolder(holder: ViewHolderFlipLevel, position: Int) {
            val level = getValueAt(position)
            holder.name.text = level.show
            holder.tagBg.isSelected = level.selected
            // The listener captures the level and position as they were when this holder was
            // bound.
            holder.tagBg.setOnClickListener {
                click(level, position)
            }
        }

        override fun getItemCount(): Int {
            return data.size
        }
    }

    /**
     * If the tapped level differs from the current one, every entry's selected flag is rewritten
     * so that only the tapped level is selected. Tapping the current level changes nothing, but
     * the event is still posted, so receivers must tolerate an unchanged level.
     */
    fun click(item: FlipLevel, position: Int) {
        if (FlipLevelStore.currentLevel().level != item.level) {
            data.forEach {
                it.selected = it.level == item.level
            }
        }
        EventBus.getDefault().post(FlipLevelSelectedEvent())
        sheetRecyclerView.adapter?.notifyDataSetChanged()
        dismiss()
    }

    companion object {
        private const val LEVEL = "level"

        @JvmStatic
        fun newInstance(activity: FragmentActivity) {
            // Creates a fresh sheet and shows it under a fixed tag. It returns nothing, so callers
            // get no handle on the instance.
            FlipLevelBottomSheet().show(activity.supportFragmentManager, "FlipLevelBottomSheet")
        }
    }
}
