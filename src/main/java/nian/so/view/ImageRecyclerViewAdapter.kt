/*
 * Feeds a RecyclerView from a flat list in which entries with a yearMonth are date headers and
 * entries without one are image cells. getItemViewType picks the row kind, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it and forwards clicks, long clicks,
 * type-label clicks and check taps to the ImageClickListener. The adapter never changes the list
 * or an item's selected flag; it only renders them.
 */
package nian.so.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import nian.so.base.gone
import nian.so.base.visible
import nian.so.helper.ImageHelper
import nian.so.model.ImageTypeStore
import nian.so.model.NianImage
import nian.so.helper.useAccent
import sa.nian.so.R

class ImageRecyclerViewAdapter(val activity: Activity,
                               val data: List<NianImage>,
                               private val allPhone: Boolean,
                               val click: ImageClickListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    init {
        // Ids come from NianImage.id, so headers and images must not share an id for stable ids to
        // hold.
        setHasStableIds(true)
    }

    private fun getValueAt(position: Int): NianImage {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return getValueAt(position).id
    }

    override fun getItemViewType(position: Int): Int {
        val item = getValueAt(position)
        // Type 1 is a date header and type 2 an image; any non-null yearMonth makes the row a
        // header.
        return if (item.yearMonth == null) 2 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        if (viewType == 2) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_storage_image, parent, false)
            holder = ViewHolderImageStep(view)
            // Cell height is one third of the parent width read at creation, e.g. a 1080 px wide
            // parent gives 360 px cells.
            holder.itemView.layoutParams.height = parent.width / 3
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_storage_date, parent, false)
            holder = ViewHolderImageStepDate(view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        val item = getValueAt(position)
        if (viewType == 2) {
            val imageStep = (holder as ViewHolderImageStep)
            imageStep.type.setOnClickListener {
                click.onTypeOfClick(item)
            }
            // The global multi-delete flag is read only at bind time, so rows already on screen
            // show or hide the check area only after they are rebound.
            if (StorageImageStore.multiDeleteState) {
                imageStep.checkLayout.visible()
            } else {
                imageStep.checkLayout.gone()
            }
            // In allPhone mode the label shows nian only for images in the bucket named nian and
            // is hidden otherwise; in other modes it shows the name looked up from the item's
            // typeOf.
            if (allPhone) {
                if (item.bucketName == "nian") {
                    imageStep.type.visibility = View.VISIBLE
                    imageStep.type.text = "nian"
                } else {
                    imageStep.type.visibility = View.GONE
                }
            } else {
                imageStep.type.text = ImageTypeStore.queryTypeOfName(item.typeOf)
            }

            Glide.with(imageStep.image.context).asBitmap().load(item.uri)
                    .apply(ImageHelper.optionOfCenterCrop)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .into(imageStep.image)

            imageStep.image.setOnClickListener {
                click.onImageClick(item)
            }
            imageStep.image.setOnLongClickListener {
                click.onImageLongClick(item)
                // Returning true consumes the long press, so the plain click listener does not
                // also fire.
                return@setOnLongClickListener true
            }
            imageStep.check.useAccent()
            imageStep.check.isChecked = item.selected
            imageStep.checkLayout.setOnClickListener {
                click.onImageCheck(item)
            }

        } else {
            val dateStep: ViewHolderImageStepDate = (holder as ViewHolderImageStepDate)
            dateStep.title.text = item.yearMonth.toString()
        }


    }

    override fun getItemCount() = data.size

}
