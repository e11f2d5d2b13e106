/*
 * Shows a bottom sheet with one image's folder, file name and formatted size, and offers delete,
 * multi-delete, cancel and open-in-system actions. The companion builder packs the album and item
 * into the fragment arguments and shows the dialog; onCreateView inflates the layout and
 * onViewCreated reads the item back and wires the buttons. Every handler launches a coroutine that
 * waits 200 ms and then dismisses the dialog. When no item can be read, the labels keep their
 * layout text and no click listeners are attached.
 */
package nian.so.view

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nian.so.helper.formatFileSize
import nian.so.helper.notifyImageDelete
import nian.so.event.StorageImageMultiDeleteEvent
import nian.so.matisse.internal.entity.Album
import nian.so.matisse.internal.entity.Item
import nian.so.helper.useAccentColor
import nian.so.helper.useAccentText
import nian.so.view.component.BaseBottomDialog
import org.greenrobot.eventbus.EventBus
import sa.nian.so.R
import nian.so.helper.toSystemPic

class ImageInfoDialog : BaseBottomDialog() {

    companion object {

        /**
         * Both values may be null; they are stored under the keys album and item, and the dialog
         * is shown with the tag ImageInfoDialog.
         */
        fun instance(activity: FragmentActivity, album: Album?, item: Item?) {
            val dialog = ImageInfoDialog()
            val bundle = Bundle()
            bundle.putParcelable("album", album)
            bundle.putParcelable("item", item)
            dialog.arguments = bundle
            dialog.show(activity.supportFragmentManager, "ImageInfoDialog")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_image_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument or a parcelable of another type both yield null here, which skips all
        // the setup below.
        val item: Item? = arguments?.getParcelable<Parcelable>("item") as? Item
        val bucketName: TextView = view.findViewById(R.id.bucketName)
        val cancel: View = view.findViewById(R.id.cancel)
        val cancelF: View = view.findViewById(R.id.systemClick)
        val displayName: TextView = view.findViewById(R.id.displayName)
        val delete: MaterialButton = view.findViewById(R.id.delete)
        val multiDelete: MaterialButton = view.findViewById(R.id.multiDelete)
        val size: TextView = view.findViewById(R.id.size)
        delete.useAccentColor()
        multiDelete.useAccentText()

        if (item != null) {

            bucketName.text = "文件夹: ${item.bucketDisplayName}"
            displayName.text = item.displayName.toString()
            size.text = "大小: ${formatFileSize(item.size)}"
            delete.setOnClickListener {
                launch {
                    delay(200)
                    // The delete request runs only while the dialog still has a context; the
                    // update event and the dismissal follow either way.
                    context?.run { notifyImageDelete(item.uri) }
                    EventBus.getDefault().post(StorageImageUpdateEvent())
                    dismiss()
                }
            }
            cancel.setOnClickListener {
                launch {
                    delay(200)
                    dismiss()
                }
            }
            multiDelete.setOnClickListener {
                launch {
                    delay(200)
                    // This button deletes nothing itself; it posts the image's uri for a
                    // subscriber to handle.
                    EventBus.getDefault().post(StorageImageMultiDeleteEvent(item.uri))
                    dismiss()
                }
            }
            cancelF.setOnClickListener {
                launch {
                    delay(200)
                    dismiss()
                    activity?.toSystemPic(item.uri)
                }
            }
        }
    }

}
