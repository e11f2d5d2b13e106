/*
 * Feeds the home list from HomeDreamShow entries, and each entry's type picks the row: type 1 is a
 * tag tile with up to nine dream thumbnails, and other types are a single dream card.
 * getItemViewType and onCreateViewHolder agree on that type, and onBindViewHolder reads it again
 * to know which holder to cast to. Taps on a dream card go to the DreamsItemClickListener as a
 * single or double click. Taps on a tag tile open TagDreamListBottomSheet with the tag's dream
 * ids.
 */
package nian.so.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import nian.so.base.invisible
import nian.so.base.visible
import nian.so.helper.loadImage
import nian.so.model.Dream
import nian.so.recent.TagDreamListBottomSheet

import sa.nian.so.R

/**
 * padding is applied as top and bottom padding of every bound row. The list is read in place, so
 * after callers change it they must notify the adapter.
 */
class DreamRecyclerViewAdapter(
        val activity: FragmentActivity,
        val listener: DreamsItemClickListener,
        val list: ArrayList<HomeDreamShow>, val padding: Int)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private fun getValueAt(position: Int) = list[position]

    /**
     * Holder for type 0 rows: cover image, title and finished marker.
     */
    class ViewHolderDream(val mView: View) : RecyclerView.ViewHolder(mView) {
        val imageDream: ImageView = mView.findViewById(R.id.img_cell_dream_img) as ImageView
        val textTitle: TextView = mView.findViewById(R.id.txt_cell_dream_title) as TextView
        val tag: View = mView.findViewById(R.id.tag_finish)
    }

    class ViewHolderTag(val mView: View) : RecyclerView.ViewHolder(mView) {
        val title: TextView = mView.findViewById(R.id.txt_cell_dream_title) as TextView
        /**
         * init fills this with the nine thumbnail slots in order, so index n maps to
         * innerImage(n+1) and the bind loop may use indexes 0 to 8.
         */
        val innerImages: MutableList<ImageView> = ArrayList()

        init {
            innerImages.add(mView.findViewById(R.id.innerImage1) as ImageView)
            innerImages.add(mView.findViewById(R.id.innerImage2) as ImageView)
            innerImages.add(mView.findViewById(R.id.innerImage3) as ImageView)
            innerImages.add(mView.findViewById(R.id.innerImage4) as ImageView)
            innerImages.add(mView.findViewById(R.id.innerImage5) as ImageView)
            innerImages.add(mView.findViewById(R.id.innerImage6) as ImageView)
            innerImages.add(mView.findViewById(R.id.innerImage7) as ImageView)
            innerImages.add(mView.findViewById(R.id.innerImage8) as ImageView)
            innerImages.add(mView.findViewById(R.id.innerImage9) as ImageView)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return getValueAt(position).type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_home_dream, parent, false)
                return ViewHolderDream(view)
            }
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_home_tag, parent, false)
                return ViewHolderTag(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_home_dream, parent, false)
                return ViewHolderDream(view)
            }
        }
    }

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        val showType = getValueAt(position).type
        when (showType) {
            0 -> {
                val holder = (hold as ViewHolderDream)
                // A type 0 entry must carry at least one dream. Only the first is shown and
                // reported on click.
                val dream = getValueAt(position).dreams[0]
                // Visibility is set in both branches because a recycled holder may still show the
                // marker from an earlier finished dream.
                if (dream.finish) {
                    holder.tag.visibility = View.VISIBLE
                } else {
                    holder.tag.visibility = View.GONE
                }
                holder.textTitle.text = dream.name
                holder.mView.setPadding(0, padding, 0, padding)
                holder.itemView.alpha = 1f
                // Clicks buffered by a 200 ms debounce: more than one click in a burst is a double click
                val observable = RxView.clicks(holder.mView).share()
                observable.buffer(observable.debounce(200, TimeUnit.MILLISECONDS))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ v ->
                            if (v.size > 1) {
                                // For example, taps at 0 ms and 150 ms make the debounce fire at
                                // 350 ms, and the buffer emits two clicks, which counts as a
                                // double click. A lone tap yields a buffer of one.
                                listener.onItemDoubleClick(dream)
                            } else {
                                listener.onItemClick(dream)
                            }
                        }, ThrowableSingleConsumer)
                holder.imageDream.loadImage(dream.image)
            }
            1 -> {
                val holder = (hold as ViewHolderTag)
                holder.mView.setPadding(0, padding, 0, padding)
                val tmp = getValueAt(position)
                val tmpDreams = tmp.dreams
                holder.title.text = tmp.tag.name
                // All nine slots are hidden first, so a recycled holder that showed more
                // thumbnails does not keep the extra ones.
                holder.innerImages.forEach {
                    it.invisible()
                }
                var index = 0
                tmpDreams.forEach {
                    val dream = it
                    // Only the first nine dreams get a slot. With 12 dreams, indexes 9 to 11 are
                    // counted but skipped, so the tile shows 9.
                    if (index <= 8) {
                        val innerImage = holder.innerImages[index]
                        innerImage.visible()
                        innerImage.loadImage(dream.image, R.color.background)
                    }
                    index++
                }

                val observable = RxView.clicks(holder.mView).share()
                // Uses the same burst detection as dream cards, but the buffer size is ignored, so
                // a single or a double tap opens the sheet once per burst.
                observable.buffer(observable.debounce(200, TimeUnit.MILLISECONDS))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // The sheet gets the tag and every dream id, including those beyond
                            // the nine thumbnails.
                            TagDreamListBottomSheet.show(
                                    activity, tmp.tag,
                                    tmpDreams.map { it.id })
                        }, ThrowableSingleConsumer)
            }
        }
    }

    override fun getItemCount(): Int = list.size
}
