/*
 * Builds a share card from a step, with the layout supplied by each subclass through getLayoutId.
 * onViewCreated reads stepId, position, withLogo and direction from the arguments, then sets the
 * visibility of the logo and of the second text view. It then parses the step's images JSON and
 * uses the first path as the card background. Finally, the type from StepTypeHelper decides
 * whether the step text is shown. The direction flag drives every content2 choice: true keeps it
 * hidden, while false shows it and fills it with contentStr.
 */
package nian.so.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import nian.so.helper.StepTypeHelper
import nian.so.helper.toPixel
import nian.so.model.Step
import nian.so.view.component.PlumbTextView

import sa.nian.so.R

abstract class ShareCardStyleImageBaseFragment2 : ShareCardBaseFragment2() {

    lateinit var cardNianLogo: ImageView
    lateinit var content2: PlumbTextView

    /**
     * The step's text, set in onViewCreated.
     */
    var contentStr: String = ""

    private var isCenter = false
    private var direction = true

    override fun exchangeBg(image: ArrayList<String>) {
        mSelectPath.clear()
        mSelectPath.addAll(image)
        updateCardBackground()
    }

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Arguments must already be set, as the companion factories do. A key that was never put
        // reads as the Bundle default, 0 or false, so a factory call with a null id yields stepId
        // 0.
        stepId = arguments!!.getLong("stepId")
        position = arguments!!.getInt("position")
        hasLogo = arguments!!.getBoolean("withLogo")
        direction = arguments!!.getBoolean("direction")

        cardNianLogo = view.findViewById(R.id.cardNianLogo)
        content2 = view.findViewById(R.id.content2)

        if (hasLogo) {
            cardNianLogo.visibility = View.VISIBLE
        } else {
            cardNianLogo.visibility = View.GONE
        }

        if (direction) {
            content2.visibility = View.GONE
        } else {
            content2.visibility = View.VISIBLE
        }

        scrollviewLayout = view.findViewById(R.id.scrollviewlayout)

        contentStr = step?.content ?: ""
        type = step?.type ?: 0
        shareCard = "share_${System.currentTimeMillis() / 1000}"
        grip = resources.getDimensionPixelOffset(R.dimen.space_size)
        gridlayoutWidth = displayMetricsWidth - R.dimen.dpOf48.toPixel()

        val allStepImages: String? = step?.images
        val localImages = ArrayList<String>()
        // Steps of type 201 and 301 keep no image list in their images field
        if (!allStepImages.isNullOrEmpty() && step?.type != 201 && step?.type != 301) {
            // Gson reads the field as a JSON array of path strings. For example, ["a.jpg","b.jpg"]
            // gives two entries, and only a.jpg becomes the background below.
            val paths: ArrayList<String> = Gson().fromJson(allStepImages, object : TypeToken<ArrayList<String>>() {}.type)
            if (paths.size > 0) {
                localImages.addAll(paths)
            }
        }

        // Replaces the type taken from step above with one derived from the text and the parsed
        // image list, so the branches below use this value.
        type = StepTypeHelper.getType(contentStr, localImages)

        if (localImages.size > 0) {
            mSelectPath.clear()
            mSelectPath.add(localImages[0])
            updateCardBackground()
        }

        // Types 3, 5 and 7 apply the direction rule and fill content2. Types 4 and 6 hide it, and
        // any other value keeps the visibility set earlier.
        if (type == 3) {
            showContent()
            setContent()
        } else if (type == 4) {
            content2.visibility = View.GONE
        } else if (type == 5) {
            showContent()
            setContent()
        } else if (type == 6) {
            content2.visibility = View.GONE
        } else if (type == 7) {
            showContent()
            setContent()
        }
    }

    private fun showContent() {
        if (direction) {
            content2.visibility = View.GONE
        } else {
            content2.visibility = View.VISIBLE
        }
    }

    private fun setContent() {
        // A 60-character step sets isCenter to true, while a 120-character one leaves it
        // unchanged.
        if (contentStr.length <= 80) {
            isCenter = true
        }

        if (!direction) {
            content2.text = contentStr
        }
    }

    private fun updateCardBackground() {
        if (mSelectPath != null) {
            mSelectPath.size
        }
    }


}
