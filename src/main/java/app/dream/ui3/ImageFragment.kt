/*
 * Shows one image, taken from the url argument, fit-centered in the item_image layout, and shows
 * an error toast when that argument is absent.
 */
package app.dream.ui3

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.util2.AppLogHelper
import nian.so.R
import nian.so.helper.loadFitCenter

class ImageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.item_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val imgV = view.findViewById<ImageView>(R.id.item_image_imgV)
        // requireArguments throws IllegalStateException if the fragment has no arguments at all;
        // only a missing url key leads to the toast branch.
        val url = requireArguments().getString("url")
        val position = requireArguments().getInt("position")
        if (url != null) {
            loadFitCenter(imgV, Uri.parse(url))
        } else {
            AppLogHelper.showToast(0, "未获取到图片资源")
        }
    }
}
