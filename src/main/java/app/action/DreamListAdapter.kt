/*
 * One adapter serves two lists, chosen by the integer viewType fixed at construction. Type 0 binds
 * DreamWithMenu rows, highlights the one whose id equals the host fragment's currentId, and lists
 * its tags. Any other type binds DreamTag rows with select, remove and menu buttons. Click
 * listeners keep a reference to this adapter and cast its callbacks and host back to concrete
 * types. Drag reordering swaps items in place.
 */
package app.action

import nian.so.helper.gone
import nian.so.helper.visible
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.carton.ui.ItemActionHandler
import app.carton.ui.ViewClickHandler
import app.money.ui.DispatchClickListener
import app.tag.ItemMoveListener
import nian.so.R
import nian.so.helper.loadImage
import nian.so.recent.DreamTag
import nian.so.recent.DreamWithMenu
import progress.ui.ProgressRefAdapter
import java.util.Collections

class DreamListAdapter constructor(val viewType: Int, val items: ArrayList<*>, val onPrimaryClick: (Any?) -> Unit, val onSecondaryClick: Any, val host: Any) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
	ItemMoveListener {

	/**
	 * Type 0 constructor. Binding casts host to TagGroupFragment to read currentId, so host must
	 * be that fragment.
	 */
	constructor(
		host: TagGroupFragment,
		items: ArrayList<*>,
		onPrimaryClick: ProgressRefAdapter,
		onSecondaryClick: ItemActionHandler,
	) : this(0, items, onPrimaryClick, onSecondaryClick, host)

	/**
	 * Type 1 constructor. Here host is the ItemActionHandler that DreamTagClickListener calls for
	 * menu clicks.
	 */
	constructor(
		items: ArrayList<*>,
		onPrimaryClick: ProgressRefAdapter,
		onSecondaryClick: ProgressRefAdapter,
		host: ItemActionHandler,
	) : this(1, items, onPrimaryClick, onSecondaryClick, host)

	/**
	 * Swapping the backing list before notifying keeps the data order and the displayed order the
	 * same. For example, a move from 2 to 3 exchanges those two items.
	 */
	override fun onItemMove(from: Int, to: Int) {
		Collections.swap(items, from, to)
		super.notifyItemMoved(from, to)
	}

	override fun getItemCount(): Int =
		when (viewType) {
			0 -> items.size
			else -> items.size
		}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		when (viewType) {
			0 -> {
				val viewHolder = holder as SortViewHolder
				val menu = items[position] as DreamWithMenu
				val dreamName = menu.dream.name
				viewHolder.title.text = dreamName
				val dreamImage = menu.dream.image
				viewHolder.icon.loadImage(dreamImage)

				val itag = host as TagGroupFragment
				val curTag = itag.currentId
				val dreamId = menu.dream.id
				val title = viewHolder.container

				// A dream with a null id is never shown as selected, even when currentId is also
				// null.
				if (dreamId == null || curTag!=dreamId) {
					title.deselect()
				} else {
					title.select()
				}
				// Each bind replaces the listener, so a recycled holder's click always refers to
				// the item bound now.
				title.setOnClickListener(DispatchClickListener(this, menu, 6))


				// Recycled holders keep the previous item's row views, so every row goes through
				// gone() before the tags are applied.
				val tempList = viewHolder.rowTwoViews
				for (view in tempList) {
					view.gone()
				}

				// show one row per tag, as far as there are rows
				val tags = menu.menu.tags
				if (tags.isNotEmpty()) {
					for ((index, tagText) in tags.withIndex()) {
						// Tags beyond the number of row views are skipped: five tags with three
						// rows show only the first three. rowOneViews and rowThreeViews are
						// indexed with the same bound, so each must be at least as long as
						// rowTwoViews.
						if (index <= tempList.lastIndex) {
							tempList[index].visible()
							viewHolder.rowOneViews[index].text = tagText
							viewHolder.rowThreeViews[index].setOnClickListener(ViewClickHandler(this, menu, tagText, 10))
						}
					}
				}

			}
			else -> {
				val viewHolder = holder as TagViewHolder
				val tag = items[position] as DreamTag
				viewHolder.tagName.text = tag.name
				// The kind values 0, 1 and 2 tell DreamTagClickListener to call the primary
				// callback, the secondary callback, or the host handler.
				viewHolder.tagSelectView.setOnClickListener(DreamTagClickListener(this, tag, 0))
				viewHolder.tagRemoveView.setOnClickListener(DreamTagClickListener(this, tag, 1))
				viewHolder.tagMenuView.setOnClickListener(DreamTagClickListener(this, tag, 2))
			}
		}
	}

	/**
	 * The type argument is ignored. The layout follows the adapter's fixed viewType, which matches
	 * the holder casts in onBindViewHolder.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder =
		when (viewType) {
			0 -> SortViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_group_item, parent, false))
			else -> TagViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_tag_item, parent, false))
		}
}
