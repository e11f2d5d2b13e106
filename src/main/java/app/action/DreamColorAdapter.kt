/*
 * Displays the flat row list built by rebuild. Rows of view type 0 are headers, titled from
 * DreamStore.dreamTypeToName using the row id; all other rows show a dream's image and name and
 * the color stored for it. The adapter is itself the click and long-click listener of every dream
 * row. It maps the tapped view back to its adapter position and hands that DreamColor to the
 * matching lambda. It reads colors but never changes it.
 */
package app.action

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.ColorResolver
import nian.so.R
import nian.so.helper.DreamStore
import nian.so.helper.loadImage
import nian.so.recent.DreamColor
import java.util.ArrayList

class DreamColorAdapter(
    val fragment: ColorPickerFragment,
    val onItemClickListener: ((item: DreamColor?) -> Unit),
    val onItemLongClickListener: ((item: DreamColor?) -> Unit),
    private val colors: ArrayList<DreamColor>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener,
    View.OnLongClickListener{

    /**
     * Both colors are resolved once, when the adapter is constructed, so the fragment must already
     * be attached to an activity at that point.
     */
    private val accentColor = ColorResolver.resolveColor(fragment.requireActivity(), R.color.accent_color)
    private val textColor = ColorResolver.resolveColor(fragment.requireActivity(), R.color.textColorPrimary)

    override fun getItemCount(): Int = colors.size

    override fun getItemId(position: Int): Long = colors[position].id

    /**
     * Headers have type 0 and dreams have the fragment's spanCount, so every non-zero value
     * selects the dream layout in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = colors[position].type

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        when(getItemViewType(position)){
            0 -> {
                // Matches onCreateViewHolder, which creates a TypeHeaderHolder only for type 0.
                hold as TypeHeaderHolder

                val color = colors[position]
                val headerTitle = DreamStore.dreamTypeToName[color.id]
                hold.titleView.text = headerTitle
            }
            else -> {
                hold as ColorItemHolder

                val color = colors[position]
                val image = color.dream.image
                hold.image.loadImage(image, R.color.accent_color)
                val name = color.dream.name
                hold.nameView.text = name
                // Every branch sets all three colors because holders are recycled, and a row must
                // not keep the colors of the row it showed before. With no stored color, the
                // swatch and label use the accent color, the name uses the primary text color, and
                // the label shows a fixed placeholder text.
                val colorStr = if(color.menu.color.isBlank()) {
                    val accentColor1 = accentColor
                    hold.colorView.setColor(accentColor1)
                    hold.menuView.setTextColor(accentColor1)
                    hold.nameView.setTextColor(textColor)
                    "未设置"
                } else {
                    // color.color was parsed from menu.color during rebuild, so the swatch, label
                    // and name all share that value.
                    val c = color.color
                    hold.colorView.setColor(c)
                    hold.menuView.setTextColor(c)
                    hold.nameView.setTextColor(c)
                    color.menu.color
                }
                hold.menuView.text = colorStr
            }
        }
    }

    override fun onClick(view: View?) {
        // Only views whose direct parent is the RecyclerView are handled, which is true of item
        // roots set up in onCreateViewHolder.
        val recyclerView = (view?.parent as? RecyclerView) ?: return
        if (view == null) {
            return
        }
        val viewHolder = recyclerView.findContainingViewHolder(view) ?: return
        val position = viewHolder.adapterPosition
        // The position is NO_POSITION while a layout update is pending, for example right after
        // notifyDataSetChanged, so the tap is dropped.
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        // The bounds check keeps a stale position from indexing past a list that has shrunk since
        // the last layout.
        if (position >= 0 && position < colors.size) {
            colors[position].let {
                onItemClickListener.invoke(it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = if(viewType == 0) {
        TypeHeaderHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_action_header, parent, false))
    } else {
        ColorItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_action_item, parent, false)).apply {
            // Only dream rows get listeners, so header rows do not respond to taps.
            itemView.setOnClickListener(this@DreamColorAdapter)
            itemView.setOnLongClickListener(this@DreamColorAdapter)
        }
    }


    /**
     * It returns true on every path, so the long press is always consumed and no ordinary click
     * follows it, even when no row is found.
     */
    override fun onLongClick(view: View?): Boolean {
        val recyclerView = (view?.parent as? RecyclerView) ?: return true
        if (view == null) {
            return true
        }
        val viewHolder = recyclerView.findContainingViewHolder(view) ?: return true
        val position = viewHolder.adapterPosition
        if (position == RecyclerView.NO_POSITION) {
            return true
        }
        if (position >= 0 && position < colors.size) {
            colors[position].let {
                onItemLongClickListener.invoke(it)
            }
        }
        return true
    }
}
