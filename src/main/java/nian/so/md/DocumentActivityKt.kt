/*
 * Opens a file either in the app's document screen or through a system share chooser, and maps
 * file-name extensions to MIME types and to a markdown check.
 */
@file:JvmName("DocumentActivityKt")

package nian.so.md

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import nian.so.helper.authority
import java.io.File

fun Activity.toDocument(file: File, preview: Boolean = true) {
    startActivity(DocumentActivity.newIntent(this, file, preview))
}

fun Activity.toSystemDocument(file: File) {
    val intent = Intent()
    intent.action = Intent.ACTION_SEND
    // The FileProvider URI together with the read-grant flag lets the chosen app read a file the
    // app keeps private.
    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, authority, file))
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    intent.type = file.name.getMIME()
    startActivity(Intent.createChooser(intent, "打开文件"))
}

fun String.getMIME(): String {
    return when {
        // Matching is by case-sensitive suffix, so "NOTE.MD" falls through to the wildcard type.
        endsWith(".txt") || endsWith(".json") || endsWith(".md") || endsWith(".markdown") || endsWith(".html") -> "text/*"
        endsWith(".jpg") || endsWith(".png") || endsWith(".gif") -> "image/*"
        endsWith(".mp4") || endsWith(".3gp") -> "video/*"
        endsWith(".mp3") || endsWith(".aac") -> "audio/*"
        endsWith(".pdf") -> "application/pdf"
        else -> "*/*"
    }
}

fun File.isMarkdown() = name.endsWith(".md") || name.endsWith(".markdown")
