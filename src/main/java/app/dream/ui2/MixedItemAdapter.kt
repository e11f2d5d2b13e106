/*
 * Binds one of two fragment-owned lists into a RecyclerView: kind 0 shows MilestoneFragment's
 * headerItems in DetailItemHolder rows, and kind 1 shows StepTagFragment's changeItems in
 * StatTagHolder rows. The adapter keeps no data of its own. Count, ids and bound values are read
 * from the fragment on every call, so the fragment must call a notify method after it changes its
 * list. The kind is fixed at construction and decides the cast, the layout and the holder in each
 * override.
 */
package app.dream.ui2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.NoOpStepListener
import app.money.ui.DispatchClickListener
import nian.so.R
import nian.so.helper.showTags

/**
 * Adapter shared by [MilestoneFragment] (kind 0) and [StepTagFragment] (kind 1).
 */
internal class MixedItemAdapter private constructor(
    private val kind: Int,
    private val fragment: NoOpStepListener,
    normalColorRes: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The three colors are resolved once through requireContext, so the fragment must already have
     * a context when the adapter is constructed.
     */
    private val colorCurrent = ContextCompat.getColor(fragment.requireContext(), R.color.contextColorProvider_6a)
    private val colorNormal = ContextCompat.getColor(
        fragment.requireContext(),
        normalColorRes
    )
    private val colorSelected = ContextCompat.getColor(fragment.requireContext(), R.color.dreamList_selectedNight_096)

    /**
     * The primary constructor is private, so these two constructors are the only way to pair a
     * kind with a fragment. That pairing is what lets the fragment and holder casts in the
     * overrides succeed.
     */
    constructor(fragment: MilestoneFragment) : this(0, fragment, R.color.dreamList_selected_08f)

    constructor(fragment: StepTagFragment) : this(1, fragment, R.color.mixedItem_tagNormal_090)

    init {
        // Stable ids come from each item's id, so ids must be unique within the list being shown.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return when (kind) {
            0 -> (fragment as MilestoneFragment).headerItems.value.size
            else -> (fragment as StepTagFragment).changeItems.size
        }
    }

    override fun getItemId(position: Int): Long {
        return when (kind) {
            0 -> (fragment as MilestoneFragment).headerItems.value[position].id
            else -> (fragment as StepTagFragment).changeItems[position].id
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            0 -> {
                val detailHolder = holder as DetailItemHolder
                val milestoneFragment = fragment as MilestoneFragment
                val item = milestoneFragment.headerItems.value[position]
                detailHolder.title.text = item.name
                detailHolder.time.text = "${item.api} / ${item.date}"
                detailHolder.subtitle.text = item.version
                detailHolder.duration.visibility = android.view.View.GONE
                // A current item gets colorSelected when the fragment's adapter flag is true and
                // colorNormal otherwise. Any other item gets colorCurrent. For example, current =
                // true with the flag false yields the color passed as normalColorRes.
                val backgroundColor =
                    if (item.current) {
                        if (milestoneFragment.adapter.value) colorSelected else colorNormal
                    } else {
                        colorCurrent
                    }
                detailHolder.container.setBackgroundColor(backgroundColor)
            }
            else -> {
                val tagHolder = holder as StatTagHolder
                val tagFragment = fragment as StepTagFragment
                val item = tagFragment.changeItems[position]
                tagHolder.countText.text = item.time
                tagHolder.tagName.text = item.content
                tagHolder.indicator.showTags(tagHolder.cellViews, item.tags)
                tagHolder.checkBox.isChecked = item.choose
                // This is the same three-way choice as for milestones, but keyed on item.choose
                // and countViewLazy. It is applied to the divider view, which also carries the
                // click listener for the row.
                val backgroundColor =
                    if (item.choose) {
                        if (tagFragment.countViewLazy.value) {
                            colorSelected
                        } else {
                            colorNormal
                        }
                    } else {
                        colorCurrent
                    }
                tagHolder.divider.setBackgroundColor(backgroundColor)
                tagHolder.divider.setOnClickListener(DispatchClickListener(tagFragment, item, 27))
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // viewType is ignored, and the holder class follows kind so that the cast in
        // onBindViewHolder matches.
        return when (kind) {
            0 -> DetailItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_milestone_detail, parent, false))
            else -> StatTagHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_step_tag_change, parent, false))
        }
    }
}
