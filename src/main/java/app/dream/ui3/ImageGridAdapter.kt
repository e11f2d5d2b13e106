/*
 * Backs an image grid split by month headers. Each NianImage is either a header row (yearMonth
 * set, view type 1) or an image cell (yearMonth null, view type 2). Header rows show dreamId as
 * their count. Image cells load through Glide, and their title, image, long-press and
 * select-toggle events are handed to listeners built with this adapter and the bound image.
 */
package app.dream.ui3

import nian.so.base.gone
import nian.so.base.visible
import nian.so.R
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.actions.LongClickHandler
import android.view.LayoutInflater
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import nian.so.helper.ImageHelper
import nian.so.helper.useAccent
import nian.so.model.ImageTypeStore
import nian.so.model.NianImage

class ImageGridAdapter(fragment: FragmentActivity, val images: ArrayList<NianImage>, val canShowInfo: Boolean, val owner: StorageImageFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        // Stable ids come from NianImage.id, so ids must be unique across header rows and image
        // cells alike.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return images.size
    }

    override fun getItemId(position: Int): Long {
        return images[position].id
    }

    override fun getItemViewType(position: Int): Int {
        val image = images[position]
        return if (image.yearMonth == null) 2 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder

        if (viewType == 2) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_item_storage_image, parent, false)
            viewHolder = ListItemHolder(itemView)

            // Each cell's height is a third of the parent width, so cells come out square when the
            // grid spans three columns.
            val width = parent.width / 3
            viewHolder.itemView.layoutParams.height = width
        } else {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_item_storage_date, parent, false)
            viewHolder = TitleHolder(itemView)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemType = getItemViewType(position)
        val image = images[position]

        if (itemType == 2) {
            with(holder as ListItemHolder) {
                titleView.setOnClickListener(ImageClickListener(this@ImageGridAdapter, image, 0))
                // Visibility is set on every bind because holders are recycled, so a cell never
                // keeps a toggle state from an earlier mode.
                if (AppState.enabled) {
                    operateView.visible()
                } else {
                    operateView.gone()
                }
                titleView.text = ImageTypeStore.queryTypeOfName(image.typeOf)

                val request = Glide.with(imageView.context).asBitmap().load(image.uri)
                    .apply(ImageHelper.optionOfCenterCrop)
                request.transition(BitmapTransitionOptions.withCrossFade()).into(imageView)

                // Listeners are recreated per bind with the current image, so a recycled holder
                // never acts on the item it showed before.
                imageView.setOnClickListener(ImageClickListener(this@ImageGridAdapter, image, 1))
                imageView.setOnLongClickListener(LongClickHandler(this@ImageGridAdapter, image, (1 shl 3)))

                checkBox.useAccent()
                // The tick comes from image.selected on each bind, so recycled checkboxes don't
                // carry stale selection.
                checkBox.isChecked = image.selected
                operateView.setOnClickListener(ImageClickListener(this@ImageGridAdapter, image, 2))
            }
        } else {
            with(holder as TitleHolder) {
                // For a header row, dreamId holds the number shown beside the month label.
                titleView.text = "${image.yearMonth} (${image.dreamId}张)"
            }
        }
    }
}
