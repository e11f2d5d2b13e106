package nian.so.compose

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import nian.so.helper.convertToUri

/**
 * Shows the card that was just saved (or, without the image, the step's text) and hands it to the
 * system share sheet: the image file with the text when withImage is set, the text alone otherwise.
 */
fun toShareStepDialog(activity: Activity, imagePath: String, text: String, withImage: Boolean) {
    val builder = AlertDialog.Builder(activity).setTitle("分享")
    if (withImage) {
        val preview = ImageView(activity).apply {
            adjustViewBounds = true
            setImageBitmap(BitmapFactory.decodeFile(imagePath))
        }
        builder.setView(preview)
    } else {
        builder.setMessage(text)
    }
    builder.setPositiveButton("分享") { _, _ ->
        val intent = Intent(Intent.ACTION_SEND)
        val uri = if (withImage) activity.convertToUri(imagePath) else null
        if (uri != null) {
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            intent.type = "text/plain"
        }
        if (text.isNotBlank()) {
            intent.putExtra(Intent.EXTRA_TEXT, text)
        }
        activity.startActivity(Intent.createChooser(intent, "分享"))
    }
        .setNegativeButton("取消", null)
        .show()
}
