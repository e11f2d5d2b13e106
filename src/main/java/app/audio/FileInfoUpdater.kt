/*
 * Writes the file name and the millisecond duration, formatted by MusicUtil, into the fragment's
 * views; because it touches views, the loader runs it on the main thread.
 */
package app.audio

import kotlin.jvm.internal.Ref
import nian.so.helper.MusicUtil
import java.io.File

class FileInfoUpdater(
    private val fragment: AudioDetailFragment,
    private val file: File,
    private val duration: Ref.LongRef
) {

    fun run() {
        val textView = fragment.nameView
        textView.text = file.name ?: "\u65e0\u6587\u4ef6\u540d"
        val textView2 = fragment.durationView
        textView2.text = MusicUtil.INSTANCE.getReadableDurationString(duration.element)
    }

}
