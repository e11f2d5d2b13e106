/*
 * Handles clicks in the image viewer, with type choosing the action. Type 0 deletes the current
 * photo, 1 passes the current photo Uri to toSystemPic, and 2 opens the detail of the step the
 * images belong to. Any other value shows a PaletteFragment bottom sheet for the current photo.
 * The delete path changes the activity's shared photos list and event, rebuilds the pager adapter,
 * and finishes the activity when no photos remain.
 */
package app.dream.ui3

import android.os.Bundle
import android.view.View
import nian.so.helper.deleteSingleImageFile
import nian.so.helper.toStepDetail
import nian.so.helper.toSystemPic
import nian.so.helper.updateMedia
import nian.so.model.NianStore
import nian.so.model.queryStepById
import nian.so.view.ImageVPA
import nian.so.view.component.PaletteFragment

class ImageViewerClickListener(
    private val activity: ImageVPA,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val imageVpa = activity
        when (type) {
            0 -> {
                // Records on the shared event that a photo of this step was deleted.
                imageVpa.event.isDelete = true
                imageVpa.event.stepId = imageVpa.stepId
                val viewPager = imageVpa.viewPager
                val position = viewPager.currentItem
                if (imageVpa.photos.size > 0) {
                    val path = imageVpa.photos.removeAt(position)
                    val s: String = path.replace("file://", "")
                    deleteSingleImageFile(s)
                    imageVpa.applicationContext.updateMedia(s)
                    // A fresh adapter is attached because the list shrank. The pager then steps
                    // back one page: deleting page 3 selects page 2, and deleting page 0 stays on
                    // 0.
                    imageVpa.adapter = ImagePagerAdapter(imageVpa, imageVpa.supportFragmentManager)
                    viewPager.adapter = imageVpa.adapter
                    val p = position - 1
                    if (p >= 0) {
                        viewPager.currentItem = p
                    } else {
                        if (position == 0) {
                            viewPager.currentItem = 0
                        }
                    }
                    imageVpa.adapter.notifyDataSetChanged()
                    // close the viewer once the last image is deleted
                    if (imageVpa.photos.size == 0) {
                        imageVpa.finish()
                    }
                }
            }
            1 -> {
                imageVpa.toSystemPic(imageVpa.getCurrentPhotoUri())
            }
            2 -> {
                // Only positive step ids are looked up. If the store has no such step, the click
                // does nothing.
                if (imageVpa.stepId > 0) {
                    val store = NianStore.getInstance()
                    val step = store.queryStepById(imageVpa.stepId)
                    if (step != null) {
                        imageVpa.toStepDetail(step, emptyList())
                    }
                }
            }
            else -> {
                val uri = imageVpa.getCurrentPhotoUri()
                // With no current photo Uri, no bottom sheet is shown.
                if (uri != null) {
                    val bottomSheetFragment = PaletteFragment()
                    val bundle = Bundle()
                    bundle.putParcelable("uri", uri)
                    bottomSheetFragment.arguments = bundle
                    bottomSheetFragment.show(imageVpa.supportFragmentManager, "BottomSheetLastImageFragment")
                }
            }
        }
    }
}
