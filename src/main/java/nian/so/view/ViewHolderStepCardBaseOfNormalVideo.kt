/*
 * Binds a step card that shows a video thumbnail area after the normal base binding. The area
 * appears only for steps of type 201.
 */
package nian.so.view

import android.view.View
import android.widget.ImageView

import nian.so.helper.loadVideoThumbNail
import nian.so.helper.StepWithDream

import sa.nian.so.R

class ViewHolderStepCardBaseOfNormalVideo(view: View) : ViewHolderStepCardBaseOfNormalBase(view) {

    val videoLayout: View = view.findViewById(R.id.videoLayout)
    private val videoImage: ImageView = view.findViewById(R.id.videoImage)

    override fun bindData(all: StepWithDream) {
        super.bindData(all)
        showDreamVideo(all)
    }

    private fun showDreamVideo(all: StepWithDream) {
        if (all.step.type == 201) {
            videoLayout.visibility = View.VISIBLE
            val data = (all.data as? VideoItem)
            // The thumbnail is loaded from the VideoItem path. If data is not a VideoItem, the
            // area stays visible with its old image.
            if (data != null) {
                val path = data.path
                loadVideoThumbNail(videoImage, path)
            }
        } else {
            videoLayout.visibility = View.GONE
        }
    }

}
