/*
 * Dialog that previews one image from its "uri" argument with a folder label from "buck_name"; the
 * confirm button uses CloseClickListener mode 0 to post the image as a SystemLastImageEvent before
 * closing, while the close button, mode 1, only dismisses.
 */
package nian.so.view.component

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import nian.so.R
import nian.so.helper.loadImage

class LastImageFragment : ScopedDialogFragment() {
    lateinit var lastImage: ImageView
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, state: Bundle?): View? {
        super.onCreateView(inflater, parent, state)
        return inflater.inflate(R.layout.fragment_last_image, parent, false)
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        lastImage = view.findViewById(R.id.lastImage)
        val label = view.findViewById<TextView>(R.id.createTime)
        val name = arguments?.getString("buck_name")
        // With no "buck_name" argument the template prints "null" after the label.
        label.text = "文件夹:$name"

        @Suppress("DEPRECATION")
        val uri = arguments?.getParcelable<Uri>("uri")

        // A missing uri passes null to loadImage.
        lastImage.loadImage(uri?.toString())
        view.findViewById<View>(R.id.confirmBtn).setOnClickListener(
            CloseClickListener(
                this, 0
            )
        )
        view.findViewById<View>(R.id.closeBtn).setOnClickListener(CloseClickListener(this, 1))
    }
}
