/*
 * Copies a palette color's hex text to the clipboard with every '#' removed, so "#a1b2c3" is
 * copied as "a1b2c3".
 */
package nian.so.view.component

import android.view.View
import nian.so.helper.copyTextToClipboard

class CopyHexClickListener(private val fragment: PaletteFragment, private val hexText: String, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        fragment.requireActivity().copyTextToClipboard(msg = hexText.replace("#", ""))
    }
}
