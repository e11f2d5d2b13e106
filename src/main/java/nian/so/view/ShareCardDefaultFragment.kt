/*
 * Builds the default share card for one step. onViewCreated reads the step's text and image list,
 * asks StepTypeHelper for a layout type, then shows or hides the text and divider and embeds a
 * MultiPhotoF photo grid when there are images. Long-pressing the card asks the activity to pick
 * one picture, and exchangeBg receives the chosen paths: it paints a fixed background color, loads
 * the first path center-cropped and reveals a seek bar. That seek bar sets the alpha of a dark
 * overlay and switches the text between white and the normal text color.
 */
package nian.so.view

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import nian.so.helper.StepTypeHelper
import nian.so.helper.loadCenterCrop
import nian.so.helper.pickPic
import nian.so.helper.toPixel

import sa.nian.so.R

class ShareCardDefaultFragment : ShareCardBaseFragment() {

    var contentTextView: TextView? = null
    var divide: View? = null
    private var divideTop: View? = null
    private var divideBottom: View? = null
    /**
     * Current text alignment index: 0 is left, 1 is center, 2 is right. setContent and its click
     * listener keep it within that range.
     */
    private var layoutPosition = 0
    private var cardBackgroundImage: ImageView? = null
    var cardBackgroundLayout: LinearLayout? = null
    private var cardNianLogo: View? = null
    private var backgroundAlphaChange: AppCompatSeekBar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.share_card_style_0, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reads the flag that instance writes. Bundle.getBoolean returns false for a missing key,
        // so the logo is hidden by default.
        hasLogo = requireArguments().getBoolean("withLogo")

        contentTextView = view.findViewById(R.id.content)
        divide = view.findViewById(R.id.dividemiddle)
        divideBottom = view.findViewById(R.id.dividebottom)
        divideTop = view.findViewById(R.id.dividetop)
        cardBackgroundImage = view.findViewById(R.id.cardBackgroundImage)
        cardBackgroundLayout = view.findViewById(R.id.cardBackgroundLayout)
        cardNianLogo = view.findViewById(R.id.cardNianLogo)
        backgroundAlphaChange = view.findViewById(R.id.backgroundAlphaChange)
        scrollviewLayout = view.findViewById(R.id.scrollviewlayout)

        contentStr = step?.content ?: ""

        if (hasLogo) {
            cardNianLogo?.visibility = View.VISIBLE
        } else {
            cardNianLogo?.visibility = View.GONE
        }

        type = step?.type ?: 0

        // Uses whole seconds, so two cards built in the same second get the same name.
        shareCard = "share_" + System.currentTimeMillis() / 1000
        grip = resources.getDimensionPixelOffset(R.dimen.space_size)
        // Converts the 48dp margin to pixels before subtracting it from the screen width.
        gridlayoutWidth = displayMetricsWidth - R.dimen.dpOf48.toPixel()

        val images = step?.images
        // Local list, separate from the mSelectPath that exchangeBg and updateCardBackground use.
        val mSelectPath = arrayListOf<String>()
        // step types 201 and 301 keep no image list to parse
        if (images != null && images != "" && step?.type != 201 && step?.type != 301) {
            // The images field is read as a JSON array of path strings.
            val picPath: ArrayList<String> =
                Gson().fromJson(images, object : TypeToken<ArrayList<String>>() {}.type)
            if (picPath.size > 0) {
                mSelectPath.addAll(picPath)
            }
        }
        // Recomputes the type from the text and the parsed paths, replacing the value taken from
        // the step.
        type = StepTypeHelper.getType(contentStr, mSelectPath)
        if (mSelectPath.size > 0) {
            updateGridLayout(mSelectPath)
        }
        // Types 3, 5 and 7 show the text, and only 3 and 5 add a 24dp top padding. Types 4 and 6
        // hide the text and the divider. Any other value leaves the views as the layout inflated
        // them.
        when (type) {
            3 -> {
                showContent()
                setContent()
                contentTextView?.setPadding(0, R.dimen.dpOf24.toPixel(), 0, 0)
            }
            4 -> {
                divide?.visibility = View.GONE
                contentTextView?.visibility = View.GONE
            }
            5 -> {
                showContent()
                setContent()
                contentTextView?.setPadding(0, R.dimen.dpOf24.toPixel(), 0, 0)
            }
            6 -> {
                divide?.visibility = View.GONE
                contentTextView?.visibility = View.GONE
            }
            7 -> {
                showContent()
                setContent()
            }
        }

        // exchange background image
        cardBackgroundLayout?.setOnLongClickListener {
            activity?.pickPic(1)
            false
        }

        backgroundAlphaChange?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress is used directly as the alpha (0–255) of a fixed dark color layered
                // over the background image.
                val argb = Color.argb(progress, 46, 52, 55)
                cardBackgroundLayout?.setBackgroundColor(argb)

                // Once the overlay is dark enough the text switches to colorOfText. For example,
                // progress 170 gives white text and progress 220 gives colorOfText.
                if (progress < 200) {
                    contentTextView?.setTextColor(colorOfWhite)
                } else {
                    contentTextView?.setTextColor(colorOfText)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })
    }

    private fun showContent() {
        divide?.visibility = View.GONE
        contentTextView?.visibility = View.VISIBLE
    }

    private fun setContent() {
        // Text of 80 characters or fewer starts centered with index 1, so the first tap moves it
        // right. Longer text keeps index 0 and the layout's gravity, so the first tap centers it.
        if (contentStr.length <= 80) {
            contentTextView?.gravity = Gravity.CENTER_HORIZONTAL
            layoutPosition = 1
        }
        contentTextView?.text = contentStr
        // each click cycles the text alignment: left, center, right
        contentTextView?.setOnClickListener {
            // Wraps 2 back to 0, so the sequence after center is right, left, center.
            layoutPosition++
            if (layoutPosition == 3) {
                layoutPosition = 0
            }
            when (layoutPosition) {
                0 -> contentTextView?.gravity = Gravity.LEFT
                1 -> contentTextView?.gravity = Gravity.CENTER_HORIZONTAL
                2 -> contentTextView?.gravity = Gravity.RIGHT
            }
        }
    }

    private fun updateGridLayout(mSelectPath: ArrayList<String>) {
        val beginTransaction = childFragmentManager.beginTransaction()
        // Uses replace rather than add, so a repeated call leaves a single grid in the container.
        beginTransaction.replace(R.id.multi_photo, MultiPhotoF.newInstance(mSelectPath))
        // Does not throw if the state is already saved, but the change may then be missing after a
        // restore.
        beginTransaction.commitAllowingStateLoss()
    }

    override fun onDestroy() {
        cardNianLogo = null
        super.onDestroy()
    }

    private fun updateCardBackground() {
        // Loads only the first chosen path. An empty list leaves the current image unchanged.
        if (mSelectPath != null && mSelectPath.size > 0) {
            cardBackgroundImage?.loadCenterCrop(mSelectPath[0])
        }
    }

    override fun exchangeBg(image: ArrayList<String>) {
        mSelectPath.clear()
        mSelectPath.addAll(image)

        cardBackgroundLayout?.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.card_image_background
            )
        )
        updateCardBackground()
        // Setting the progress fires onProgressChanged when the value changes, so the overlay
        // becomes alpha 170 with white text.
        backgroundAlphaChange?.progress = 170
        backgroundAlphaChange?.visibility = View.VISIBLE
    }

    companion object {
        fun instance(position: Int, stepId: Long?, withLogo: Boolean): Fragment {
            val shareCardDefaultFragment = ShareCardDefaultFragment()
            val args = Bundle()
            args.putBoolean("withLogo", withLogo)
            // The stepId key is written only when an id is given.
            stepId?.let {
                args.putLong("stepId", stepId)
            }
            args.putInt("position", position)
            shareCardDefaultFragment.arguments = args
            return shareCardDefaultFragment
        }
    }
}
