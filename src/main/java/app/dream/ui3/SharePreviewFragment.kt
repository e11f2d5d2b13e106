/*
 * Shows a share-card preview on top of ShareCardFragment. onViewCreated binds the views, reads the
 * withLogo argument and parses the step's image JSON. It then asks StepTypeHelper for a type from
 * the card text and the images, and that type picks which of the image and text views stay
 * visible. Parsed images go to a child list fragment. Later, showShareImages swaps in a new image
 * list, tints the header and shows the color seek bar.
 */
package app.dream.ui3

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import app.actions.ViewClickHandler
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.helper.StepTypeHelper
import nian.so.helper.loadCenterCrop
import nian.so.helper.toPixel

class SharePreviewFragment : ShareCardFragment() {
    @JvmField
    var align: Int = 0
    var shouldShowFooter = false
    /**
     * Set twice in onViewCreated: first to the step's own type, then to StepTypeHelper's result,
     * which the when block reads.
     */
    var shareType = 0
    @JvmField
    var cardColorSeekBar: AppCompatSeekBar? = null
    @JvmField
    var emptyIdea: TextView? = null
    @JvmField
    var emptyImage: View? = null
    @JvmField
    var emptyImageView: ImageView? = null
    @JvmField
    var header: LinearLayout? = null
    @JvmField
    var llIdea: View? = null

    override fun showShareImages(result: ArrayList<String>) {
        val images = shareImages
        // Clearing first means each call replaces the list rather than appending to it.
        images.clear()
        images.addAll(result)
        val color = ContextCompat.getColor(requireContext(), R.color.color8)
        header?.setBackgroundColor(color)
        // Only the first image is loaded into the preview image view.
        if (images.size > 0) {
            loadCenterCrop(emptyImageView, images[0])
        }
        // Makes the seek bar visible and sets its position to 170 each time images arrive.
        cardColorSeekBar?.progress = 170
        cardColorSeekBar?.visibility = View.VISIBLE
    }

    fun showTextView() {
        emptyImage?.visibility = View.GONE
        emptyIdea?.visibility = View.VISIBLE
    }

    fun setupTitle() {
        // Text of up to 80 characters, such as a 60-character line, is centered. Longer text keeps
        // the layout's gravity, and align keeps its previous value.
        if (getCardText().length <= 80) {
            emptyIdea?.gravity = Gravity.CENTER_HORIZONTAL
            align = 1
        }
        emptyIdea?.text = getCardText()
        emptyIdea?.setOnClickListener(ActionClickListener(this, 5))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_simple_share2, container, false)
    }

    override fun onDestroy() {
        llIdea = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the fragment has no arguments. A missing withLogo key reads
        // as false, which hides llIdea.
        shouldShowFooter = requireArguments().getBoolean("withLogo")
        emptyIdea = view.findViewById(R.id.emptyIdea)
        emptyImage = view.findViewById(R.id.emptyImage)
        view.findViewById<View>(R.id.imageTitleTag)
        view.findViewById<View>(R.id.imageTitle)
        emptyImageView = view.findViewById(R.id.emptyImageView)
        header = view.findViewById(R.id.header)
        llIdea = view.findViewById(R.id.llIdea)
        cardColorSeekBar = view.findViewById(R.id.cardColorSeekBar)
        scrollView = view.findViewById(R.id.cardRecyclerView2)
        if (shouldShowFooter) {
            llIdea?.visibility = View.VISIBLE
        } else {
            llIdea?.visibility = View.GONE
        }
        shareType = step?.type ?: 0
        // Uses whole seconds since the epoch; for example, 1700000000123 ms gives
        // share_1700000000.
        shareName = "share_" + System.currentTimeMillis() / 1000
        resources.getDimensionPixelOffset(R.dimen.share_shape_corner)
        displayMetricsWidth
        R.dimen.share_shape_padding.toPixel()
        val imagesJson = step?.images
        val imageUrls = ArrayList<String>()
        // Null or empty JSON leaves the image list empty.
        if (imagesJson != null && "" != imagesJson) {
            val step = step
            // Types 201 and 301 keep their images out of the preview
            if ((step == null || step.type != 201) && (step == null || step.type != 301)) {
                val parsedImages = GsonHelper.images(imagesJson)
                if (parsedImages.size > 0) {
                    imageUrls.addAll(parsedImages)
                }
            }
        }
        shareType = StepTypeHelper.getType(getCardText(), imageUrls)
        if (imageUrls.size > 0) {
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.share_image_list, DreamDialogs.newDreamListFragment(imageUrls, false, false), null)
            // commitAllowingStateLoss lets the replace run even after state has been saved, but
            // the change can be lost if the fragment is restored.
            transaction.commitAllowingStateLoss()
        }
        // Types 4 and 6 hide both the image and the text. Types 3 and 5 show the text with top
        // padding, and type 7 shows it without padding. Any other type keeps the visibility set in
        // the layout.
        when (shareType) {
            4 -> {
                emptyImage?.visibility = View.GONE
                emptyIdea?.visibility = View.GONE
            }
            5 -> {
                showTextView()
                setupTitle()
                emptyIdea?.setPadding(0, R.dimen.share_title_padding.toPixel(), 0, 0)
            }
            3 -> {
                showTextView()
                setupTitle()
                emptyIdea?.setPadding(0, R.dimen.share_title_padding.toPixel(), 0, 0)
            }
            6 -> {
                emptyImage?.visibility = View.GONE
                emptyIdea?.visibility = View.GONE
            }
            7 -> {
                showTextView()
                setupTitle()
            }
        }
        header?.setOnLongClickListener(ViewClickHandler(10, this))
        cardColorSeekBar?.setOnSeekBarChangeListener(ColorSeekListener(this))
    }
}
