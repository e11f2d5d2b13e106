/*
 * Binds a link step card. After the base binding it tints the check icon. When the step's parsed
 * data is a StepLinkItem, it fills the content, url, description and preview image from it.
 */
package nian.so.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import nian.so.base.visibleWith
import nian.so.helper.DreamStore
import nian.so.helper.loadImage
import nian.so.helper.StepWithDream
import nian.so.link.StepLinkItem
import nian.so.helper.useAccent

import sa.nian.so.R

class ViewHolderStepCardBaseOfLink(view: View) : ViewHolderStepCardBase(view) {

    private val checkIcon: ImageView = view.findViewById(R.id.checkIcon)
    private val url: TextView = view.findViewById(R.id.url)
    private val urlImage: ImageView = view.findViewById(R.id.urlImage)
    private val urlDesc: TextView = view.findViewById(R.id.urlDesc)

    override fun bindData(all: StepWithDream) {
        super.bindData(all)
        showContent(all)
    }

    private fun showContent(item: StepWithDream) {

        useContentSpace()

        val color = DreamStore.dreamColors[item.dream.id]
        if (color != null) {
            checkIcon.useAccent(color)
        }


        // If data is not a StepLinkItem, none of the link views are touched, so they keep whatever
        // a previous bind wrote.
        val old = item.data as? StepLinkItem
        if (old != null) {
            content.text = old.content
            urlDesc.text = old.description
            url.text = old.url
            loadImage(urlImage, old.imageUrl)

            // The image is loaded first. Then the image and description views each have their own
            // value passed to visibleWith.
            urlImage.visibleWith(old.imageUrl)
            urlDesc.visibleWith(old.description)
        }
    }

}
