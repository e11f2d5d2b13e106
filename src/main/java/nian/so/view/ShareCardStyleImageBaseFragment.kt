/*
 * Base share-card screen that inflates a layout chosen by the subclass and fills it from the
 * step's text and images. onViewCreated reads the arguments, binds the views, and parses the
 * step's JSON image list into a grid child fragment. It then shows or hides the text according to
 * the type from StepTypeHelper, and makes a long press open the picture picker. Picked paths come
 * back through exchangeBg, which refills mSelectPath and loads the first one as the backdrop.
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

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import nian.so.helper.StepTypeHelper
import nian.so.helper.loadCenterCrop
import nian.so.helper.pickPic
import nian.so.helper.toPixel
import sa.nian.so.R

abstract class ShareCardStyleImageBaseFragment : ShareCardBaseFragment() {
    private lateinit var cardNianLogo: ImageView
    private lateinit var contentTextView: TextView
    lateinit var cardBackgroundLayout: LinearLayout
    private lateinit var cardBackgroundImage: ImageView
    private var multiPhoto: View? = null
    /**
     * Alignment index for the text: 0 is left, 1 is center and 2 is right. Each tap in setContent
     * advances it.
     */
    private var layoutPosition = 0
    abstract fun getLayoutId(): Int

    /**
     * Only the first path is shown. An empty list clears mSelectPath but leaves the current
     * backdrop in place.
     */
    override fun exchangeBg(image: java.util.ArrayList<String>) {
        mSelectPath.clear()
        mSelectPath.addAll(image)
        updateCardBackground()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing keys read back as 0 or false, so a factory that omits withLogo leaves the logo
        // hidden.
        val args = requireArguments()
        stepId = args.getLong("stepId")
        position = args.getInt("position")
        hasLogo = args.getBoolean("withLogo")
        cardNianLogo = view.findViewById(R.id.cardNianLogo)
        contentTextView = view.findViewById(R.id.content)
        multiPhoto = view.findViewById(R.id.multi_photo)

        if (hasLogo) {
            cardNianLogo.visibility = View.VISIBLE
        } else {
            cardNianLogo.visibility = View.GONE
        }

        cardBackgroundImage = view.findViewById(R.id.cardBackgroundImage)
        cardBackgroundLayout = view.findViewById(R.id.cardBackgroundLayout)

        scrollviewLayout = view.findViewById(R.id.scrollviewlayout)

        contentStr = step?.content ?: ""
        type = step?.type ?: 0
        shareCard = "share_" + System.currentTimeMillis() / 1000

        grip = resources.getDimensionPixelOffset(R.dimen.space_size)
        gridlayoutWidth = displayMetricsWidth - R.dimen.dpOf48.toPixel()

        // 多图片
        val imageStr = step?.images
        val images = ArrayList<String>()
        // Parsing happens only for a non-empty string and a step type other than 201 or 301.
        // Otherwise the list stays empty and the grid is hidden.
        if (imageStr != null && "" != imageStr && step?.type != 201 && step?.type != 301) {
            val rawImages = Gson().fromJson<ArrayList<String>>(imageStr, object : TypeToken<ArrayList<String>>() {

            }.type)
            if (rawImages.size > 0) {
                images.addAll(rawImages)
            }
        }

        // This replaces the type read from the step. The when below switches on this recomputed
        // value.
        type = StepTypeHelper.getType(contentStr, images)

        if (images.size > 0) {
            multiPhoto?.visibility = View.VISIBLE
            updateGridLayout(images)
        } else {
            multiPhoto?.visibility = View.GONE
        }

        // For any other type, the text keeps the visibility declared in the layout.
        when (type) {
            3, 5, 7 -> {
                showContent()
                setContent()
            }
            4, 6 -> contentTextView.visibility = View.GONE
        }

        cardBackgroundLayout.setOnLongClickListener {
            activity?.pickPic(1)
            // Returning false leaves the long press unconsumed.
            false
        }
    }

    private fun showContent() {
        contentTextView.visibility = View.VISIBLE
    }

    /**
     * Text of at most 80 characters starts centered at index 1, and longer text starts at index 0.
     * Taps step the index modulo 3, so short text goes center, then right, then left.
     */
    private fun setContent() {
        if (contentStr.length <= 80) {
            contentTextView.gravity = Gravity.CENTER_HORIZONTAL
            layoutPosition = 1
        }
        contentTextView.text = contentStr
        contentTextView.setOnClickListener {
            layoutPosition++
            if (layoutPosition == 3) {
                layoutPosition = 0
            }
            when (layoutPosition) {
                0 -> contentTextView.gravity = Gravity.LEFT
                1 -> contentTextView.gravity = Gravity.CENTER_HORIZONTAL
                2 -> contentTextView.gravity = Gravity.RIGHT
            }
        }
    }

    private fun updateCardBackground() {
        if (mSelectPath.size > 0) {
            cardBackgroundImage.loadCenterCrop(mSelectPath[0])
        }
    }

    /**
     * Replaces any grid already in multi_photo, so only the latest list is shown.
     * commitAllowingStateLoss lets the commit proceed even after state has been saved.
     */
    private fun updateGridLayout(images: ArrayList<String>) {
        val ft = childFragmentManager.beginTransaction()
        val mGridFragment = MultiPhotoF.newInstance(images)
        ft.replace(R.id.multi_photo, mGridFragment)
        ft.commitAllowingStateLoss()
    }
}
