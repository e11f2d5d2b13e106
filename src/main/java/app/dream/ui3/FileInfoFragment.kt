/*
 * Dialog fragment describing one ImageItem read from the "item" argument: its folder, its name,
 * and its size formatted by formatFileSize, with link, tag, copy and close controls. onCreateView
 * inflates the layout. onViewCreated tints the link and tag buttons, fills the three texts and
 * attaches the listeners.
 */
package app.dream.ui3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import media.ImageItem
import nian.so.R
import nian.so.helper.useAccentColor
import nian.so.helper.useAccentText
import nian.so.helper.formatFileSize
import nian.so.view.component.ScopedDialogFragment

class FileInfoFragment : ScopedDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The superclass's view is discarded, and the inflated fragment_file_info layout is what
        // the dialog shows.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_file_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val item = arguments?.getParcelable<ImageItem>("item")
        val header = view.findViewById<TextView>(R.id.headline)
        val intro = view.findViewById<TextView>(R.id.detail)
        val card = view.findViewById<TextView>(R.id.source)
        val open = view.findViewById<MaterialButton>(R.id.link)
        val tag = view.findViewById<MaterialButton>(R.id.tag)
        open.useAccentColor()
        tag.useAccentText()
        // Without an item argument the texts keep their layout values and no listener is attached,
        // not even to the close bar.
        if (item != null) {
            header.setText("文件夹: " + item.folder)
            intro.setText(item.name.toString())
            card.setText("大小: " + item.size.formatFileSize())
            // Link, tag and copy share ClickDispatchListener with codes 0, 1 and 2, while close
            // uses ActionClickListener with code 2.
            open.setOnClickListener(ClickDispatchListener(this, item, 0))
            view.findViewById<View>(R.id.bar_close).setOnClickListener(ActionClickListener(this, 2))
            tag.setOnClickListener(ClickDispatchListener(this, item, 1))
            view.findViewById<View>(R.id.action_copy).setOnClickListener(ClickDispatchListener(this, item, 2))
        }
    }
}
