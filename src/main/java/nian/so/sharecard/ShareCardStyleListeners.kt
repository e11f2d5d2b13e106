package nian.so.sharecard

import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.SeekBar
import nian.so.event.StyleChangeEvent
import sa.nian.so.R

/**
 * The controls of BottomNavOfTextFragment: each change goes to ShareCardStore as a StyleChangeEvent,
 * with the values that ShareCardBaseShowFragment applies (line space and text alpha as progress / 100).
 */
open class StyleSeekChangeListener(private val type: Int, private val scale: Float) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        ShareCardStore.onEvent(StyleChangeEvent(type, progress / scale))
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}

class LineSpaceSeekChangeListener : StyleSeekChangeListener(CHANGE_TEXT_LINE_SPACE, 100f)

class AlphaSeekChangeListener : StyleSeekChangeListener(CHANGE_TEXT_ALPHA, 100f)

class MaskAlphaSeekChangeListener : StyleSeekChangeListener(CHANGE_BG_MASK_ALPHA, 1f)

/**
 * The checked button of a group, by its place in [ids], is the event's value; other ids send nothing.
 */
open class StyleGroupCheckListener(private val type: Int, private vararg val ids: Int) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val index = ids.indexOf(checkedId)
        if (index >= 0) ShareCardStore.onEvent(StyleChangeEvent(type, index.toFloat()))
    }
}

object ColorGroupCheckListener :
    StyleGroupCheckListener(CHANGE_TEXT_COLOR, R.id.colorWhiteText, R.id.colorWhite, R.id.colorBlack)

object AlignGroupCheckListener :
    StyleGroupCheckListener(CHANGE_TEXT_ALIGN, R.id.alignLeft, R.id.alignCenter, R.id.alignRight)

object LogoGroupCheckListener :
    StyleGroupCheckListener(CHANGE_LOGO, R.id.logoEmpty, R.id.logoWhite, R.id.logoBlack)

/**
 * Checked sends 0 (shown / big image), unchecked 1.
 */
open class StyleCheckListener(private val type: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        ShareCardStore.onEvent(StyleChangeEvent(type, if (isChecked) 0f else 1f))
    }
}

object ShowTimeCheckListener : StyleCheckListener(CHANGE_SHOW_TIME)

object BigImageCheckListener : StyleCheckListener(CHANGE_BIG_IMAGE)
