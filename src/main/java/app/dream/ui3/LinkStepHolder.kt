/*
 * Binds a link step into a list row: the base bind runs first, then the dream's stored color tints
 * the icon and the step's StepLinkItem fills the title, description, URL and preview image.
 */
package app.dream.ui3

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import nian.so.R
import nian.so.base.visibleWith
import nian.so.helper.StepWithDream
import nian.so.helper.DreamStore
import nian.so.helper.useAccent
import nian.so.helper.loadImage
import nian.so.link.StepLinkItem

class LinkStepHolder(view: View) : StepViewHolder3(view) {
    val icon: ImageView = itemView.findViewById(R.id.icon)
    val image: ImageView = itemView.findViewById(R.id.image)
    val descText: TextView = itemView.findViewById(R.id.desc)
    val urlText: TextView = itemView.findViewById(R.id.url)

    override fun bind(all: StepWithDream) {
        super.bind(all)
        applyTextSize()
        // A dream with no stored color leaves the icon tint as it was.
        val color = DreamStore.dreamColors.get(all.dream.id)
        color?.let { icon.useAccent(it) }
        // Steps whose data is not a StepLinkItem keep only what the base bind set.
        val linkItem = all.data as? StepLinkItem
        linkItem?.let {
            titleText.text = it.content
            descText.text = it.description
            urlText.text = it.url
            loadImage(image, it.imageUrl)
            image.visibleWith(it.imageUrl)
            descText.visibleWith(it.description)
        }
    }
}
