/*
 * Holds two click handlers for an image page. A tap hands the image uri to the system picture
 * viewer through the fragment's activity, and does nothing once the fragment has no activity. The
 * other handler opens PaletteFragment as a bottom sheet, with the uri in its arguments under
 * "uri".
 */
package app.dream.ui3

import android.net.Uri
import android.os.Bundle
import android.view.View
import nian.so.helper.toSystemPic
import nian.so.view.component.PaletteFragment

class ImageClickListener2(private val fragment: ImagePageFragment, private val uri: Uri) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.activity?.run {
            toSystemPic(uri)
        }
    }
}

class LongImageClickListener(private val uri: Uri, private val fragment: ImagePageFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val bottomSheetLastImage = PaletteFragment()
        var bundle = Bundle()
        bundle.putParcelable("uri", uri)
        bottomSheetLastImage.arguments = bundle
        // Shown on the child fragment manager, so the sheet is tied to the image page fragment.
        bottomSheetLastImage.show(fragment.childFragmentManager, "BottomSheetLastImageFragment")
    }
}
