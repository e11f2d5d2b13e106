/*
 * Dialog that shows the color palette of the image given by its "uri" argument: it inflates the
 * palette layout, wires the close button, and hands the uri to PaletteLoadCoroutine, which fills
 * the views.
 */
package nian.so.view.component

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.launch
import nian.so.R

class PaletteFragment : ScopedDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_palette, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.closeBtn).setOnClickListener {
            dismiss()
        }
        @Suppress("DEPRECATION")
        val packetSize = arguments?.getParcelable<Uri>("uri")
        // Without a uri no coroutine runs and the swatch views keep their layout defaults.
        if (packetSize != null) {
            launch { PaletteLoadCoroutine(this@PaletteFragment, packetSize) }
        }
    }
}
