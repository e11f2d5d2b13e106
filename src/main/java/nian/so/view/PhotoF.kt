/*
 * Shows one image from a URL with zoom support, as one page of a larger image viewer. newInstance
 * stores the URL and position in the fragment arguments, and onViewCreated reads them back, loads
 * the image through a Glide-backed factory and wires a tap to toggle full screen. The full-screen
 * flag is a companion field shared by every PhotoF, so a tap on one page carries over to the
 * others. It is applied to the host activity when the view is created and again each time the page
 * becomes visible.
 */
package nian.so.view

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import butterknife.ButterKnife

import com.github.piasy.biv.view.BigImageView
import com.github.piasy.biv.view.GlideImageViewFactory

import nian.so.App
import nian.so.helper.fullScreen
import nian.so.helper.isGif
import nian.so.helper.useSSIV

import sa.nian.so.R

class PhotoF : Fragment() {

    /**
     * Set from the arguments in onViewCreated.
     */
    private var postion: Int = 0

    companion object {

        private val KEY_URL = "url"
        private val KEY_POSITION = "position"

        /**
         * One flag for all instances for as long as the process lives, so each page starts in the
         * mode the user last chose.
         */
        var fullScreen = false

        fun newInstance(url: String, position: Int): PhotoF {
            val f = PhotoF()
            val args = Bundle()
            args.putString(KEY_URL, url)
            args.putInt(KEY_POSITION, position)
            f.arguments = args
            return f
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view = inflater.inflate(R.layout.photof, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val zoomImage = view.findViewById<BigImageView>(R.id.zoomImage)
        val url = requireArguments().getString(KEY_URL)
        postion = (requireArguments().getInt(KEY_POSITION))
        // Applies the shared state at creation, so a newly built page matches the current mode.
        activity?.let { fullScreen(it, fullScreen) }
        if (url != null) {

            zoomImage.setOnClickListener {
                // Flips the shared flag and applies it to the host activity at once.
                fullScreen = !fullScreen
                activity?.let { fullScreen(it, fullScreen) }
            }

            zoomImage.setImageViewFactory(GlideImageViewFactory())
            zoomImage.showImage(Uri.parse(url))

            // Passes whether the URL is a GIF to useSSIV.
            zoomImage.useSSIV(url.isGif())
        } else {
            // Reached only when the arguments hold no URL; no image is loaded.
            App.toast("未获取到图片资源")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Called when this page becomes the visible one; the flag is reapplied because another
        // page may have changed it since this one was created.
        if (isVisibleToUser) {
            activity?.let { fullScreen(it, fullScreen) }
        }
    }
}
