/*
 * Builds a black-and-white share card for one step with no photo grid or logo. onViewCreated reads
 * the step id and position from the arguments and loads the step's text and image list.
 * StepTypeHelper then decides whether the text is shown. A tap toggles the text between left and
 * center alignment, tracked by isCenter, and a long press asks the activity to pick a picture.
 */
package nian.so.view

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import nian.so.helper.StepTypeHelper
import nian.so.helper.pickPic
import nian.so.helper.toPixel

import sa.nian.so.R

class ShareCardStyleBlackWhiteFragment : ShareCardBaseFragment() {
    private lateinit var contentTextView: TextView
    private lateinit var cardBackgroundImage: ImageView
    lateinit var cardBackgroundLayout: LinearLayout
    /**
     * True while the text is centered. setContent sets it for short text, and each tap flips it.
     */
    private var isCenter: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.share_card_style_black, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bundle.getLong returns 0 when instance was given a null id.
        stepId = requireArguments().getLong(STEP_ID)
        position = requireArguments().getInt(POSITION)

        contentTextView = view.findViewById(R.id.content)
        cardBackgroundImage = view.findViewById(R.id.cardBackgroundImage)
        cardBackgroundLayout = view.findViewById(R.id.cardBackgroundLayout)
        scrollviewLayout = view.findViewById(R.id.scrollviewlayout)

        contentStr = step?.content ?: ""

        type = step?.type ?: 0

        shareCard = "share_" + System.currentTimeMillis() / 1000
        grip = resources.getDimensionPixelOffset(R.dimen.space_size)
        gridlayoutWidth = displayMetricsWidth - R.dimen.dpOf48.toPixel()

        val images = step?.images
        // The parsed paths only feed the type decision here. No photo grid is built from them.
        val mSelectPath = arrayListOf<String>()
        // step types 201 and 301 keep no image list to parse
        if (images != null && images != "" && step?.type != 201 && step?.type != 301) {
            val picPath: ArrayList<String> =
                Gson().fromJson(images, object : TypeToken<ArrayList<String>>() {}.type)
            if (picPath.size > 0) {
                mSelectPath.addAll(picPath)
            }
        }
        // Replaces the type read from the step with one derived from the text and the image paths.
        type = StepTypeHelper.getType(contentStr, mSelectPath)

        // Types 3, 5 and 7 show the text with no extra padding. Types 4 and 6 hide it, and other
        // values keep the layout's defaults.
        when (type) {
            3 -> {
                showContent()
                setContent()
            }
            4 -> {
                contentTextView.visibility = View.GONE
            }
            5 -> {
                showContent()
                setContent()
            }
            6 -> {
                contentTextView.visibility = View.GONE
            }
            7 -> {
                showContent()
                setContent()
            }
        }

        // exchange background image
        cardBackgroundLayout.setOnLongClickListener {
            activity?.pickPic(1)
            // Returning false leaves the long click unconsumed.
            false
        }
    }

    private fun showContent() {
        contentTextView.visibility = View.VISIBLE
    }

    private fun setContent() {
        // Text of 80 characters or fewer starts centered, so the first tap moves it left. Longer
        // text starts with the layout's gravity and isCenter false, so the first tap centers it.
        if (contentStr.length <= 80) {
            contentTextView.gravity = Gravity.CENTER_HORIZONTAL
            isCenter = true
        }
        contentTextView.text = contentStr
        // each click toggles the text between left and center alignment
        contentTextView.setOnClickListener {
            if (isCenter) {
                contentTextView.gravity = Gravity.LEFT
            } else {
                contentTextView.gravity = Gravity.CENTER_HORIZONTAL
            }
            // Flipped after applying the gravity, so the flag always describes the alignment now
            // on screen.
            isCenter = !isCenter
        }
    }

    override fun exchangeBg(image: ArrayList<String>) {
    }

    companion object {
        const val STEP_ID = "stepId"
        const val POSITION: String = "position"
        /**
         * Writes the keys through the same constants that onViewCreated reads, so the names cannot
         * drift apart.
         */
        fun instance(position: Int, stepId: Long?): Fragment {
            val shareCardDefaultFragment = ShareCardStyleBlackWhiteFragment()
            val args = Bundle()
            stepId?.let {
                args.putLong(STEP_ID, stepId)
            }
            args.putInt(POSITION, position)
            shareCardDefaultFragment.arguments = args
            return shareCardDefaultFragment
        }
    }
}
