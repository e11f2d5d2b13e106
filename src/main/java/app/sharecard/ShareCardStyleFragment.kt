/*
 * Shows the share-card style controls and keeps ShareCardState in step with them. onViewCreated
 * binds every control to a field and tints it, fills in defaults from the host activity, and then
 * overwrites them with any saved ShareCardState.setting, sending each restored value to
 * ShareCardState.onEvent. Only after that does it attach listeners, and from then on each slider
 * move, radio change or checkbox toggle is sent to ShareCardState.onEvent as a new value. Style
 * values travel as floats: slider progress as is, radio choices as the button's index in its
 * group, and checkboxes as booleans.
 */
package app.sharecard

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
import nian.so.R
import nian.so.helper.useAccent
import nian.so.helper.useAccentColor
import nian.so.helper.useAccentText
import app.dream.ui3.StepBaseActivity
import app.action.ClickDispatcher
import app.dream.ui3.NoOpStepListener

class ShareCardStyleFragment : NoOpStepListener() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.layout_sharecard_set, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val scrollView = view.findViewById<NestedScrollView>(R.id.scrollView)


        //大小
        seekBarOfSize = view.findViewById(R.id.sizeSeekBar)
        //行距
        seekBarOfLineSpace = view.findViewById(R.id.lineSpaceSeekBar)
        //文字透明度
        seekBarOfAlpha = view.findViewById(R.id.wordAlphaSeekBar)
        //遮罩透明度
        seekBarOfMaskAlpha = view.findViewById(R.id.cornerBlurSeekBar)
        //添加背景图
        addBgImage = view.findViewById(R.id.addBgImage)
        //显示时间
        showTime = view.findViewById(R.id.showTime)
        //大图
        bigImage = view.findViewById(R.id.bigImage)

        //颜色设定
        colorWhiteText = view.findViewById(R.id.colorWhiteText)
        colorWhite = view.findViewById(R.id.colorWhite)
        colorBlack = view.findViewById(R.id.colorBlack)

        //对齐方向
        alignLeft = view.findViewById(R.id.alignLeft)
        alignCenter = view.findViewById(R.id.alignCenter)
        alignRight = view.findViewById(R.id.alignRight)
        colorGroup = view.findViewById(R.id.colorGroup)
        alignGroup = view.findViewById(R.id.alignGroup)

        //图标
        logoGroup = view.findViewById(R.id.markGroup)
        logoEmpty = view.findViewById(R.id.WithoutLogo)
        logoWhite = view.findViewById(R.id.LogoWhite)
        logoBlack = view.findViewById(R.id.LogoBlack)

        showTime.useAccent()
        bigImage.useAccent()

        //字体颜色设定
        colorWhiteText.useAccent()
        colorWhite.useAccent()
        colorBlack.useAccent()

        //对齐方式
        alignLeft.useAccent()
        alignCenter.useAccent()
        alignRight.useAccent()

        //Logo Radio Group 及其颜色设定
        logoEmpty.useAccent()
        logoBlack.useAccent()
        logoWhite.useAccent()

        //自定义滑动条颜色
        seekBarOfSize.useAccentColor()
        seekBarOfLineSpace.useAccentColor()
        seekBarOfAlpha.useAccentColor()
        seekBarOfMaskAlpha.useAccentColor()

        val setting = ShareCardState.setting
        // The cast throws ClassCastException if this fragment is hosted by an activity that is not
        // a StepBaseActivity.
        val parentActivity = (requireActivity() as StepBaseActivity)
        val size = parentActivity.textSize
        val lineSpace = parentActivity.textSpacing

        seekBarOfSize.progress = size
        // Line spacing maps to progress at 300 per unit, truncated: a spacing of 1.2 gives
        // progress 360. These defaults are set before any listener exists, so they reach no
        // onEvent call unless a saved setting sends them below.
        seekBarOfLineSpace.progress = (lineSpace * 300).toInt()
        seekBarOfAlpha.progress = 100
        seekBarOfMaskAlpha.progress = 170
        colorWhiteText.isChecked = true


        // Restoring runs before the listeners are attached, so setting progress or isChecked here
        // fires nothing; each restored value is therefore sent to onEvent explicitly, once. Slider
        // values are truncated to Int for the progress, so 12.7 shows as 12.
        setting?.textSize?.let {
            seekBarOfSize.progress = it.value.toInt()
            ShareCardState.onEvent(setting.textSize)
        }

        setting?.textLineSpace?.let {
            seekBarOfLineSpace.progress = it.value.toInt()
            ShareCardState.onEvent(setting.textLineSpace)
        }

        setting?.textAlpha?.let {
            seekBarOfAlpha.progress = it.value.toInt()
            ShareCardState.onEvent(setting.textAlpha)
        }

        // Saved values 0, 1 and 2 select the green, blue-violet and blue text buttons. Any other
        // value is still sent but leaves the first (green) button checked.
        setting?.textColor?.let {
            ShareCardState.onEvent(setting.textColor)
            when(it.value) {
                0f -> {
                    colorWhiteText.isChecked = true
                }
                1f -> {
                    colorWhite.isChecked = true
                }
                2f -> {
                    colorBlack.isChecked = true
                }
            }
        }

        setting?.textAlign?.let {
            ShareCardState.onEvent(setting.textAlign)
            // 0, 1 and 2 check the left, center and right buttons. Any other value is still sent,
            // but this code then checks no alignment button.
            when(it.value) {
                0f -> {
                    alignLeft.isChecked = true
                }
                1f -> {
                    alignCenter.isChecked = true
                }
                2f -> {
                    alignRight.isChecked = true
                }
            }
        }
        setting?.maskAlpha?.let {
            seekBarOfMaskAlpha.progress = it.value.toInt()
            ShareCardState.onEvent(setting.maskAlpha)
        }
        setting?.showTime?.let {
            ShareCardState.onEvent(setting.showTime)
            // Only a saved 0 ticks the box; any other value is sent but leaves it unticked.
            when(it.value) {
                0f -> {
                    showTime.isChecked = true
                }
            }
        }
        setting?.bigImage?.let {
            ShareCardState.onEvent(setting.bigImage)
            // Same rule as showTime: only 0 ticks the big-image box.
            when(it.value) {
                0f -> {
                    bigImage.isChecked = true
                }
            }
        }
        setting?.logo?.let {
            ShareCardState.onEvent(setting.logo)
            // 0, 1 and 2 check the no-logo, white-logo and black-logo buttons; other values are
            // sent with nothing checked here.
            when(it.value) {
                0f -> {
                    logoEmpty.isChecked = true
                }
                1f -> {
                    logoWhite.isChecked = true
                }
                2f -> {
                    logoBlack.isChecked = true
                }
            }
        }


        // Every progress change is sent, including ones made from code after this point, because
        // fromUser is not checked. Dragging to 45 sends 45f under the textSize key.
        seekBarOfSize.setOnSeekBarChangeListener( object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                ShareCardState.onEvent(ShareCardState.StyleValue(ShareCardState.textSize, progress.toFloat()))

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        // Sends raw progress, not spacing: progress 360 goes out as 360f, the same scale the
        // default above was built on.
        seekBarOfLineSpace.setOnSeekBarChangeListener( object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                ShareCardState.onEvent(ShareCardState.StyleValue(ShareCardState.lineSpace, progress.toFloat()))

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        // Text alpha progress goes out unchanged, for example 100 as 100f.
        seekBarOfAlpha.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                ShareCardState.onEvent(ShareCardState.StyleValue(ShareCardState.wordAlpha, progress.toFloat()))

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        // Mask alpha uses the maskAlpha key, matching the restore above; progress 170 goes out as
        // 170f.
        seekBarOfMaskAlpha.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                ShareCardState.onEvent(ShareCardState.StyleValue(ShareCardState.maskAlpha, progress.toFloat()))

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        // The value sent is the checked button's place in its group (0, 1 or 2), the values the
        // restore above and the card read. A cleared check sends -1.
        colorGroup.setOnCheckedChangeListener { radioGroup, id ->
            ShareCardState.onEvent(ShareCardState.StyleValue(ShareCardState.textColor, radioGroup.indexOfChild(radioGroup.findViewById(id)).toFloat()))

        }

        // Sends the checked alignment button's index in alignGroup, the number the restore above
        // matches against 0, 1 and 2.
        alignGroup.setOnCheckedChangeListener { radioGroup, id ->
            ShareCardState.onEvent(ShareCardState.StyleValue(ShareCardState.textAlign, radioGroup.indexOfChild(radioGroup.findViewById(id)).toFloat()))

        }

        // Sends the checked logo button's index in logoGroup, read back by the logo restore above.
        logoGroup.setOnCheckedChangeListener { radioGroup, id ->
            ShareCardState.onEvent(ShareCardState.StyleValue(ShareCardState.logo, radioGroup.indexOfChild(radioGroup.findViewById(id)).toFloat()))

        }

        addBgImage.useAccentText()
        // Picks the background picture; the activity hands the result to the card.
        addBgImage.setOnClickListener(ClickDispatcher(16, this))

        // Checkboxes send their checked state as a boolean through CheckState, not as a float
        // StyleValue.
        showTime.setOnCheckedChangeListener { cb, boolean ->
            ShareCardState.onEvent(ShareCardState.CheckState(ShareCardState.showTime, boolean ))
        }

        bigImage.setOnCheckedChangeListener { compoundButton, boolean ->
            ShareCardState.onEvent(ShareCardState.CheckState(ShareCardState.bigImage, boolean ))
        }
    }


    /**
     * The controls are public fields so code holding this fragment can reach them; all of them are
     * set only in onViewCreated.
     */
    lateinit var seekBarOfSize: AppCompatSeekBar

    lateinit var seekBarOfLineSpace: AppCompatSeekBar

    lateinit var seekBarOfAlpha: AppCompatSeekBar

    lateinit var seekBarOfMaskAlpha: AppCompatSeekBar

    /**
     * Radio groups whose index-based listeners send the text color, alignment and logo choices.
     */
    lateinit var colorGroup: RadioGroup

    lateinit var alignGroup: RadioGroup

    lateinit var logoGroup: RadioGroup

    lateinit var addBgImage: MaterialButton

    lateinit var showTime: AppCompatCheckBox
    lateinit var bigImage: AppCompatCheckBox

    /**
     * Text color buttons, checked by the restore for saved values 0, 1 and 2 in this order.
     */
    lateinit var colorWhiteText: AppCompatRadioButton
    lateinit var colorWhite: AppCompatRadioButton
    lateinit var colorBlack: AppCompatRadioButton

    /**
     * Alignment buttons for saved values 0, 1 and 2.
     */
    lateinit var alignLeft: AppCompatRadioButton
    lateinit var alignCenter: AppCompatRadioButton
    lateinit var alignRight: AppCompatRadioButton

    /**
     * Logo buttons for saved values 0, 1 and 2.
     */
    lateinit var logoEmpty: AppCompatRadioButton
    lateinit var logoWhite: AppCompatRadioButton
    lateinit var logoBlack: AppCompatRadioButton

}
