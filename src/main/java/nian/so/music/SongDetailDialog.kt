/*
 * Shows one song's details in a plain message dialog; the song travels as a Serializable argument
 * set by create.
 */
package nian.so.music

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import nian.so.helper.MusicUtil
import nian.so.helper.colorButtons
import sa.nian.so.R

/**
 * A song's name, artist, TRACK, length and file.
 */
class SongDetailDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws unless the dialog was made by create, which puts the song under EXTRA_SONG.
        val song = requireArguments().getSerializable(EXTRA_SONG) as Song
        // trim drops the raw string's leading and trailing line breaks; a missing title or artist
        // shows as "-".
        val message = """
歌曲：${song.title ?: "-"}
歌手：${song.artistName ?: "-"}
TRACK：${song.trackNumber}
时长：${MusicUtil.INSTANCE.getReadableDurationString(song.duration)}
文件：${song.data}
""".trim()
        return AlertDialog.Builder(requireContext(), R.style.NianDialogStyle)
            .setTitle("歌曲详情")
            .setMessage(message)
            .setPositiveButton("知道了", null)
            .create()
            .colorButtons()
    }

    companion object {
        private const val EXTRA_SONG = "song"

        fun create(song: Song): SongDetailDialog {
            return SongDetailDialog().apply {
                arguments = Bundle().apply { putSerializable(EXTRA_SONG, song) }
            }
        }
    }
}
