/*
 * Builds the bottom panel of text-style controls for a share card: text size, line spacing, text
 * alpha, mask alpha, text colour, alignment, logo, time display and large image. onViewCreated
 * binds every view and applies the accent tint. It then restores the panel from
 * ShareCardStore.queryConfig() and only after that attaches the listeners. Every change, whether
 * restored or made by the user, reaches the card as an event passed to ShareCardStore.onEvent.
 */
package nian.so.sharecard

import nian.so.event.StyleChangeEvent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.widget.NestedScrollView
import com.google.android.material.button.MaterialButton
import nian.so.helper.pickPic
import nian.so.helper.useAccent
import nian.so.helper.useAccentColor
import nian.so.helper.useAccentText
import nian.so.view.BaseActivity
import nian.so.view.BaseDefaultFragment
import sa.nian.so.R

class BottomNavOfTextFragment : BaseDefaultFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_bottom_nav_text, container, false)
    }

    private var scrollView: NestedScrollView? = null
    private lateinit var seekBarOfSize: AppCompatSeekBar
    private lateinit var seekBarOfLineSpace: AppCompatSeekBar
    private lateinit var seekBarOfAlpha: AppCompatSeekBar
    private lateinit var seekBarOfMaskAlpha: AppCompatSeekBar

    private lateinit var addBgImage: MaterialButton
    private lateinit var showTime: AppCompatCheckBox
    private lateinit var bigImage: AppCompatCheckBox
    private lateinit var colorWhiteText: AppCompatRadioButton
    private lateinit var colorWhite: AppCompatRadioButton
    private lateinit var colorBlack: AppCompatRadioButton
    private lateinit var alignLeft: AppCompatRadioButton
    private lateinit var alignCenter: AppCompatRadioButton
    private lateinit var alignRight: AppCompatRadioButton

    private lateinit var colorGroup: RadioGroup
    private lateinit var alignGroup: RadioGroup

    private lateinit var logoGroup: RadioGroup
    private lateinit var logoEmpty: AppCompatRadioButton
    private lateinit var logoWhite: AppCompatRadioButton
    private lateinit var logoBlack: AppCompatRadioButton


    /**
     * The steps run in a fixed order: find views, tint them, load the saved config, then attach
     * listeners. Each later step relies on the lateinit fields assigned here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        scrollView = view.findViewById(R.id.scrollView)
        seekBarOfSize = view.findViewById(R.id.seekBarOfSize)
        seekBarOfLineSpace = view.findViewById(R.id.seekBarOfLineSpace)
        seekBarOfAlpha = view.findViewById(R.id.seekBarOfAlpha)
        seekBarOfMaskAlpha = view.findViewById(R.id.seekBarOfMaskAlpha)

        addBgImage = view.findViewById(R.id.addBgImage)
        showTime = view.findViewById(R.id.showTime)
        bigImage = view.findViewById(R.id.bigImage)
        colorWhiteText = view.findViewById(R.id.colorWhiteText)
        colorWhite = view.findViewById(R.id.colorWhite)
        colorBlack = view.findViewById(R.id.colorBlack)
        alignLeft = view.findViewById(R.id.alignLeft)
        alignCenter = view.findViewById(R.id.alignCenter)
        alignRight = view.findViewById(R.id.alignRight)

        colorGroup = view.findViewById(R.id.colorGroup)
        alignGroup = view.findViewById(R.id.alignGroup)

        logoGroup = view.findViewById(R.id.logoGroup)
        logoEmpty = view.findViewById(R.id.logoEmpty)
        logoWhite = view.findViewById(R.id.logoWhite)
        logoBlack = view.findViewById(R.id.logoBlack)

        showTime.useAccent()
        bigImage.useAccent()
        colorWhiteText.useAccent()
        colorWhite.useAccent()
        colorBlack.useAccent()
        alignLeft.useAccent()
        alignCenter.useAccent()
        alignRight.useAccent()

        logoEmpty.useAccent()
        logoBlack.useAccent()
        logoWhite.useAccent()

        seekBarOfSize.useAccentColor()
        seekBarOfLineSpace.useAccentColor()
        seekBarOfAlpha.useAccentColor()
        seekBarOfMaskAlpha.useAccentColor()

        // Listeners are attached only after loading, so setting progress or checked state here
        // fires none of them. loadConfig forwards each saved value to the store itself instead.
        loadConfig(ShareCardStore.queryConfig())
        initChangeSource()
    }

    /**
     * First sets defaults from the host activity and fixed values, then lets each non-null saved
     * field override its control. Each saved event is re-sent to ShareCardStore so the store
     * matches the controls. The cast fails if the host is not a BaseActivity.
     */
    private fun loadConfig(setting: ShareCardSetting?) {
        val activity = requireActivity() as BaseActivity
        val stepTextSize = activity.currentStepTextSize
        val currentStepSpace = activity.currentStepSpace
        seekBarOfSize.progress = stepTextSize
        // The spacing factor is scaled to seekbar units and truncated; for example, a factor of
        // 1.2 gives progress 360.
        seekBarOfLineSpace.progress = (currentStepSpace * 300).toInt()
        seekBarOfAlpha.progress = 100
        seekBarOfMaskAlpha.progress = 170
        colorWhiteText.isChecked = true

        // A saved event's float value is truncated to the seekbar's integer progress. For example,
        // 24.7 becomes 24, while the event sent to the store keeps 24.7.
        setting?.textSize?.apply {
            seekBarOfSize.progress = value.toInt()
            ShareCardStore.onEvent(this)
        }

        setting?.textLineSpace?.apply {
            seekBarOfLineSpace.progress = value.toInt()
            ShareCardStore.onEvent(this)
        }

        setting?.textAlpha?.also {
            seekBarOfAlpha.progress = it.value.toInt()
            ShareCardStore.onEvent(it)
        }
        // Saved codes map 0 to colorWhiteText, 1 to colorWhite and 2 to colorBlack. Any other
        // value is still sent to the store, but the default colorWhiteText stays checked.
        setting?.textColor?.apply {
            val v = value
            ShareCardStore.onEvent(this)
            if (v == 0f) {
                colorWhiteText.isChecked = true
            } else if (v == 1f) {
                colorWhite.isChecked = true
            } else if (v == 2f) {
                colorBlack.isChecked = true
            }
        }
        // Alignment uses the same coding: 0 is left, 1 is centre and 2 is right. Other values
        // leave every align button as it was.
        setting?.textAlign?.apply {
            val v = value
            ShareCardStore.onEvent(this)
            if (v == 0f) {
                alignLeft.isChecked = true
            } else if (v == 1f) {
                alignCenter.isChecked = true
            } else if (v == 2f) {
                alignRight.isChecked = true
            }
        }
        setting?.maskAlpha?.also {
            seekBarOfMaskAlpha.progress = it.value.toInt()
            ShareCardStore.onEvent(it)
        }
        // The checkbox is checked only when the saved value is 0f; any other value leaves it in
        // its layout state. The event is sent to the store either way.
        setting?.showTime?.also {
            val v = it.value
            ShareCardStore.onEvent(it)
            if (v == 0f) {
                showTime.isChecked = true
            }
        }
        // Same rule as showTime: a saved 0f checks bigImage.
        setting?.bigImage?.also {
            val v = it.value
            ShareCardStore.onEvent(it)
            if (v == 0f) {
                bigImage.isChecked = true
            }
        }
    }

    private fun initChangeSource() {
        // Every progress change sends StyleChangeEvent with type 1 and the raw progress. fromUser
        // is ignored, so changes made from code are also sent once this listener is attached.
        seekBarOfSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                ShareCardStore.onEvent(StyleChangeEvent(1, progress.toFloat()))
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
        // Each seekbar gets its own new listener instance, while the radio groups and checkboxes
        // below share single object listeners.
        seekBarOfLineSpace.setOnSeekBarChangeListener(LineSpaceSeekChangeListener())
        seekBarOfAlpha.setOnSeekBarChangeListener(AlphaSeekChangeListener())
        seekBarOfMaskAlpha.setOnSeekBarChangeListener(MaskAlphaSeekChangeListener())
        colorGroup.setOnCheckedChangeListener(ColorGroupCheckListener)
        alignGroup.setOnCheckedChangeListener(AlignGroupCheckListener)
        logoGroup.setOnCheckedChangeListener(LogoGroupCheckListener)
        addBgImage.useAccentText()
        // Asks the host activity to pick a picture with code 1. If the fragment is detached,
        // activity is null and the click does nothing.
        addBgImage.setOnClickListener {
            activity?.let { it1 -> it1.pickPic(1) }
        }
        showTime.setOnCheckedChangeListener(ShowTimeCheckListener)
        bigImage.setOnCheckedChangeListener(BigImageCheckListener)
    }
}
