/*
 * Shows one attached audio file, taking its location from a path argument or a content uri when
 * the view is created. notifyAudioRecorded launches calAudioFile, which reads the file's date,
 * size and duration on the IO dispatcher. It then fills the name and duration labels on Main and
 * posts an AudioRecordedEvent through EventBus. The delete and play buttons also read filePath, so
 * all three paths share that one field.
 */
package nian.so.audio

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.base.Dog
import nian.so.helper.formatFileSize
import nian.so.helper.getFilePathByUri
import nian.so.helper.toSystemAudio
import nian.so.helper.MusicUtil
import nian.so.view.BaseDefaultFragment
import org.greenrobot.eventbus.EventBus
import sa.nian.so.R

class AudioCaptureFragment : BaseDefaultFragment() {

    companion object {
        const val KEY_URI = "audio_file_uri"
        const val KEY_PATH = "audio_path"
        const val KEY_ID = "step_id"

        /**
         * The uri is only stored here; onViewCreated turns it into a file path.
         */
        fun newInstance(stepId: Long = -1L, uri: Uri? = null): AudioCaptureFragment {
            val fragment = AudioCaptureFragment()
            val bundle = Bundle().apply {
                putLong(KEY_ID, stepId)
                putParcelable(KEY_URI, uri)
            }
            fragment.arguments = bundle
            return fragment
        }

        /**
         * This variant sets no uri, so a blank path leaves filePath empty.
         */
        fun newInstance(stepId: Long = -1L, path: String = ""): AudioCaptureFragment {
            val fragment = AudioCaptureFragment()
            val bundle = Bundle().apply {
                putLong(KEY_ID, stepId)
                putString(KEY_PATH, path)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var rootView: View
    private val delete by lazy { rootView.findViewById<View>(R.id.delete) }
    /**
     * Bundle.getLong gives 0 for a missing key, so -1 applies only when there are no arguments at
     * all.
     */
    private val stepId by lazy { arguments?.getLong(KEY_ID) ?: -1L }
    /**
     * A non-Uri parcelable becomes null through the safe cast.
     */
    private val uri by lazy { arguments?.getParcelable<Parcelable>(KEY_URI) as? Uri }
    private val path by lazy { arguments?.getString(KEY_PATH) ?: "" }
    val fileName by lazy { rootView.findViewById<TextView>(R.id.fileName) }
    val fileSub by lazy { rootView.findViewById<TextView>(R.id.fileSub) }

    private val dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.CHINA)

    /**
     * Stays empty when neither argument gives a path, and calAudioFile then returns null.
     */
    var filePath = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_audio_capture, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be assigned before any lazy view field is read, because they all look up views
        // through rootView.
        rootView = view

        // An explicit path takes precedence over the uri
        uri?.let {
            val filePathByUri = getFilePathByUri(requireContext(), it)
            // The uri lookup always runs, but its result is used only when no path was given and
            // the lookup is non-null.
            if (path.isBlank() && filePathByUri != null) {
                filePath = filePathByUri
            }
        }
        if (path.isNotBlank()) {
            filePath = path
        }
        notifyAudioRecorded()

        delete.setOnClickListener {
            launch {
                // Waits 400 ms before posting the delete event with the current filePath.
                delay(400)
                EventBus.getDefault().post(AudioRecordedDeleteEvent(filePath))
            }
        }

        rootView.findViewById<View>(R.id.audioPlay).setOnClickListener {
            requireActivity().toSystemAudio(filePath)
        }
    }

    suspend fun calAudioFile(): AudioRecordedEvent? {
        return withContext(Dispatchers.IO) {
            val file = File(filePath)
            // A missing file returns before any label is set or event is posted.
            if (!file.exists()) {
                Dog.e("文件不存在")
                return@withContext null
            }
            val lastModified = file.lastModified()
            val latest = dateFormat.format(lastModified)
            val size = formatFileSize(file.length())
            var duration = 0L
            val mmr = MediaMetadataRetriever()
            try {
                mmr.setDataSource(file.path)
                // Duration is in milliseconds, so "183000" becomes 183000L. If the key is absent,
                // !! throws, the catch logs it and duration stays 0.
                duration =
                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong()

            } catch (t: Throwable) {
                t.printStackTrace()
            } finally {
                // Wrapped so that a failure in release cannot escape the finally block.
                runCatching { mmr.release() }
            }
            val initData = AudioRecordedEvent(
                filePath,
                duration,
                latest,
                size,
                null
            )
            // The views are updated on Main, and the event is posted afterwards from the IO
            // context.
            withContext(Dispatchers.Main) {
                fileName.text = file.name ?: "无文件名"
                fileSub.text = MusicUtil.INSTANCE.getReadableDurationString(duration)
            }
            EventBus.getDefault().post(initData)
            initData
        }
    }

    private fun notifyAudioRecorded() {
        launch {
            val initData = calAudioFile()
            // Null means only that the file was missing. A metadata failure still counts as added,
            // with duration 0.
            if (initData == null) {
                App.toast("添加音频文件失败")
            } else {
                App.toast("已添加")
            }
        }
    }
}
