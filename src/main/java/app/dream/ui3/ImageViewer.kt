package app.dream.ui3

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import nian.so.helper.toImageViewPageA

/**
 * Opens the images of a grid in the app's image pager (ImageVPA), at the tapped image.
 */
class ImageViewer(private val context: Context) {

    fun showViewer(root: View, paths: Array<String>, index: Int, canDelete: Boolean, views: List<ImageView>) {
        (context as Activity).toImageViewPageA(ArrayList(paths.asList()), index, canDelete)
    }
}
