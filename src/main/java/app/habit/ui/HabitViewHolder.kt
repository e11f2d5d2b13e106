package app.habit.ui

import nian.so.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.CommonHelpers

/**
 * Exposes the row's child views, looked up once per holder so binding never searches the tree
 * again.
 */
class HabitViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.tv_dream_title)
    val subtitleView: TextView = view.findViewById(R.id.tv_dream_subtitle)
    val countView: TextView = view.findViewById(R.id.tv_dream_count)
    val dayView: TextView = view.findViewById(R.id.tv_day)
    val dateView: TextView = view.findViewById(R.id.tv_date)
    val statusView: TextView = view.findViewById(R.id.tv_status)
    val divider: View = view.findViewById(R.id.view_divider)
    val stepList: RecyclerView = view.findViewById(R.id.rv_list)
    val emptyView: View = view.findViewById(R.id.v_empty)
    val menuView: View = view.findViewById(R.id.v_menu)
    val footerView: View = view.findViewById(R.id.v_photo_footer)
    val itemViews = ArrayList<TextView>()

    /**
     * Each call fills itemViews with a group of three buttons; button10 is appended by itself at
     * the end.
     */
    init {
        CommonHelpers.collectViews(
            view,
            R.id.button1,
            itemViews,
            R.id.button2,
            R.id.button3
        )
        CommonHelpers.collectViews(
            view,
            R.id.button4,
            itemViews,
            R.id.button5,
            R.id.button6
        )
        CommonHelpers.collectViews(
            view,
            R.id.button7,
            itemViews,
            R.id.button8,
            R.id.button9
        )
        // Added last, so it follows the buttons collected by the calls above.
        itemViews.add(view.findViewById(R.id.button10))
    }
}

/**
 * The habit row of the habit list, whose layout has other views than the check-in row above.
 * Looks up each view once. Every id must exist in the inflated layout, or assigning the null
 * lookup to a non-null field throws.
 */
class HabitListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = view.findViewById(R.id.sb_list_item_small_title_tv)
    val icon: ImageView = view.findViewById(R.id.sb_list_item_icon)
    val actionIcon: ImageView = view.findViewById(R.id.list_item_action_iv)
    val photoList: RecyclerView = view.findViewById(R.id.photo_list)
    val divider: View = view.findViewById(R.id.move_divider)
    val footer: View = view.findViewById(R.id.footer)
}

/** The count row of the linked days, under the name that DayCountAdapter uses. */
typealias BarViewHolder = HabitCountViewHolder
