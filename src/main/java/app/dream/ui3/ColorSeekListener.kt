/*
 * Maps a SeekBar's progress to the opacity of a fixed dark gray header background, and switches
 * the owner's emptyIdea text between white and black as that opacity crosses 200.
 */
package app.dream.ui3

import android.graphics.Color
import android.widget.SeekBar

class ColorSeekListener(private val owner: SharePreviewFragment) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val baseColor = Color.rgb(46, 52, 55)
        // Progress becomes the alpha channel over the fixed RGB, so progress 128 gives the gray at
        // about half opacity.
        val color = Color.argb(progress, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor))
        owner.header?.setBackgroundColor(color)

        if (progress < 200) {
            owner.emptyIdea?.setTextColor(owner.whiteColor.value)
        } else {
            owner.emptyIdea?.setTextColor(owner.black.value)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
