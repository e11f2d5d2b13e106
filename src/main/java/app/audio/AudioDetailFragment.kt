/*
 * Shows one audio file and settles which path it refers to. View and argument properties are lazy
 * and read through FragmentArgumentProvider, so the view-backed ones work only after rootView is
 * set. Once audioPath is fixed, AddAudioTask loads the file and fills the name and duration views.
 * Two click listeners are then wired, to the save button and the delete button.
 */
package app.audio

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dream.ui3.NoOpStepListener
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.helper.getFilePathByUri
import java.text.SimpleDateFormat
import java.util.Locale

class AudioDetailFragment : NoOpStepListener() {

    lateinit var rootView: View
    private val saveAudioButton: View by lazy(FragmentArgumentProvider<View>(this, 0))
    private val audioFileUri: Uri? by lazy(FragmentArgumentProvider<Uri?>(this, 5))
    private val audioPathArg: String? by lazy(FragmentArgumentProvider<String?>(this, 3))
    val nameView: TextView by lazy(FragmentArgumentProvider<TextView>(this, 1))
    val durationView: TextView by lazy(FragmentArgumentProvider<TextView>(this, 2))
    private val stepId: Long by lazy(FragmentArgumentProvider<Long>(this, 4))
    var audioPath: String = ""
    val dateFormat: SimpleDateFormat =
        SimpleDateFormat("yyyy/MM/dd", Locale.CHINA)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_audio_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must come first: the lazy view properties read rootView on first access, and reading a
        // lateinit before it is assigned throws.
        this.rootView = view
        val raw = audioFileUri
        if (raw != null) {
            val path = getFilePathByUri(requireContext(), raw)
            val argPath = audioPathArg
            // a blank path argument falls back to the path resolved from the uri
            if (argPath != null && argPath.isBlank() && path != null) {
                audioPath = path
            }
        }
        // A non-blank argument overrides any uri-derived path: argument "" with a uri resolving to
        // /a.m4a keeps /a.m4a, while argument /b.m4a gives /b.m4a.
        val pathArg = audioPathArg
        if (pathArg != null && !pathArg.isBlank()) {
            audioPath = pathArg
        }
        // Started only after audioPath is settled, because the loader opens File(audioPath).
        launch { AddAudioTask(this@AudioDetailFragment).run() }
        saveAudioButton.setOnClickListener(FragmentClickListener(this, 0))
        rootView.findViewById<View>(R.id.delete_button).setOnClickListener(FragmentClickListener(this, 1))
    }

}
