/*
 * Supplies the fragment's lazy properties: the kind number picks either a view lookup or an
 * argument read, and the result is cast unchecked to T.
 */
package app.audio

import android.net.Uri
import android.view.View
import android.widget.TextView
import nian.so.R

class FragmentArgumentProvider<T>(private val fragment: AudioDetailFragment, private val kind: Int) : () -> T {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T {
        return when (kind) {
            0 -> fragment.rootView.findViewById<View>(R.id.save_audio_btn)
            1 -> fragment.rootView.findViewById<TextView>(R.id.audio_name)
            2 -> fragment.rootView.findViewById<TextView>(R.id.duration_view)
            // A missing bundle or key gives an empty string, so this kind never yields null.
            3 -> fragment.arguments?.getString("audio_path") ?: ""
            // -1 only when there is no bundle at all; a bundle without the key gives 0.
            4 -> fragment.arguments?.getLong("step_id") ?: -1L
            else -> fragment.arguments?.getParcelable<Uri>("audio_file_uri")
        } as T
    }

}
