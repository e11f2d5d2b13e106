/*
 * Renders a share card for a step: it binds the inflated views, parses the step's image list,
 * sizes and loads the first image, and tints the card background and text from that image's
 * palette. Subclasses only choose the layout through getLayoutId, so each subclass layout must
 * contain every view id looked up in onViewCreated. onViewCreated drives the whole flow and
 * assigns the lateinit views before the image and color helpers run, because both of them use
 * those views. The color work runs off the main thread, and its result is applied later, once
 * Palette finishes.
 */
package nian.so.view

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import androidx.palette.graphics.Palette
import androidx.core.content.ContextCompat

import nian.so.base.Dog
import nian.so.helper.calImageSize
import nian.so.helper.pickPic
import nian.so.helper.ImageHelper
import nian.so.helper.StepTypeHelper
import sa.nian.so.R

abstract class ShareCardColorImageBaseFragment : ShareCardBaseFragment() {
    lateinit var imageView: ImageView
    /**
     * Alignment index for the content text, where 0 is left, 1 is center and 2 is right;
     * setContent may start it at 1, and each tap advances it.
     */
    private var layoutPosition: Int = 0

    abstract fun getLayoutId(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    lateinit var contentTextView: TextView
    lateinit var cardBackgroundLayout: LinearLayout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! means the fragment must be created with an arguments bundle; without one this
        // line throws.
        hasLogo = arguments!!.getBoolean(HAS_LOGO)
        contentTextView = view.findViewById(R.id.content)
        cardBackgroundLayout = view.findViewById<LinearLayout>(R.id.cardBackgroundLayout)
        scrollviewLayout = view.findViewById<ScrollView>(R.id.scrollviewlayout)
        imageView = view.findViewById(R.id.multi_photo)

        contentStr = step?.content ?: ""
        type = step?.type ?: 0

        // The card name uses whole seconds since the epoch.
        shareCard = "share_" + System.currentTimeMillis() / 1000

        grip = resources.getDimensionPixelOffset(R.dimen.space_size)
        val wm = activity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        // The display width in pixels becomes the image width that updateGridLayout uses.
        gridlayoutWidth = display.width

        val images = step?.images
        val selectPics = arrayListOf<String>()
        // images holds a JSON array of strings. For step types 201 and 301 it is not parsed, so
        // selectPics stays empty and no image or color work runs.
        if (images != null && images != "") {
            if (step?.type != 201 &&
                step?.type != 301
            ) {
                val gson = Gson()
                val list = gson.fromJson<ArrayList<String>>(
                    images,
                    object : TypeToken<ArrayList<String>>() {}.type
                )
                if (list.size > 0) selectPics.addAll(list)
            }
        }


        // type is recomputed from the text and the parsed pictures, replacing the value read from
        // the step above.
        type = StepTypeHelper.getType(contentStr, selectPics)

        // Only the first picture is displayed and sampled for colors.
        if (selectPics.size > 0) {
            updateGridLayout(selectPics)
            getColorFromImage(selectPics[0])
        }

        // Types 3, 5 and 7 show the text, and 4 and 6 hide it; any other value keeps the layout's
        // default visibility.
        if (type == 3) {
            showContent()
            setContent()
        } else if (type == 4) {
            contentTextView.visibility = View.GONE
        } else if (type == 5) {
            showContent()
            setContent()
        } else if (type == 6) {
            contentTextView.visibility = View.GONE
        } else if (type == 7) {
            showContent()
            setContent()
        }

        // A long press asks the activity to pick one picture; returning false leaves the event
        // unconsumed.
        cardBackgroundLayout.setOnLongClickListener {
            activity?.let { it.pickPic(1) }
            false
        }
    }

    private fun showContent() {
        contentTextView.visibility = View.VISIBLE
    }

    private fun setContent() {
        // Short text starts centered
        if (contentStr.length <= 80) {
            contentTextView.gravity = Gravity.CENTER_HORIZONTAL
            layoutPosition = 1
        }
        contentTextView.text = contentStr
        // Each tap cycles the alignment: left, center, right
        contentTextView.setOnClickListener {
            layoutPosition++
            if (layoutPosition == 3) layoutPosition = 0
            when (layoutPosition) {
                0 -> contentTextView.gravity = Gravity.LEFT
                1 -> contentTextView.gravity = Gravity.CENTER_HORIZONTAL
                2 -> contentTextView.gravity = Gravity.RIGHT
            }
        }
    }

    /**
     * The height keeps the first image's aspect ratio at full width. For example, with a width of
     * 1080 and calImageSize giving [2000, 1500], the height is 1080*1500/2000 = 810. Multiplying
     * before the integer division keeps precision.
     */
    private fun updateGridLayout(mSelectPath: ArrayList<String>) {
        val imagePath = mSelectPath[0]
        val result = calImageSize(imagePath)
        val layoutParams = imageView.layoutParams
        layoutParams.width = gridlayoutWidth
        layoutParams.height = gridlayoutWidth * result[1] / result[0]
        imageView.layoutParams = layoutParams

        Glide.with(imageView.context)
            .load(Uri.parse(mSelectPath[0]))
            .apply(ImageHelper.optionOfCenterCrop)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    /**
     * These are argument bundle keys; the subclasses' instance factories write STEP_ID and
     * POSITION.
     */
    companion object {
        const val HAS_LOGO = "withLogo"
        const val STEP_ID = "stepId"
        const val POSITION = "position"
    }

    /**
     * Glide's submit().get() blocks, so the decode runs on the io scheduler and the bitmap is
     * delivered on the main thread. A 500x500 load keeps the Palette input small. A load failure
     * is logged and passed to the error callback, so the layout keeps its own colors.
     */
    private fun getColorFromImage(image: String) {
        Observable.create(ObservableOnSubscribe<Bitmap> { emitter ->
            try {
                emitter.onNext(
                    Glide.with(this@ShareCardColorImageBaseFragment)
                        .asBitmap()
                        .load(image)
                        .submit(500, 500)
                        .get()
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Dog.e(e.message.toString())
                emitter.onError(e)
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // generate is asynchronous, so the fragment may already be detached, and a null
                // activity ends the callback. The dark muted swatch colors the background and the
                // light muted swatch colors the text, falling back to the background_share_card
                // and white87 resources when a swatch is missing.
                Palette.from(it).generate { palette: Palette? ->
                    val host = activity ?: return@generate
                    palette?.getDarkMutedColor(
                        ContextCompat.getColor(
                            host,
                            R.color.background_share_card
                        )
                    )?.let { color -> cardBackgroundLayout.setBackgroundColor(color) }

                    palette?.getLightMutedColor(
                        ContextCompat.getColor(
                            host,
                            R.color.white87
                        )
                    )?.let { color -> contentTextView.setTextColor(color) }
                }
            }, {
                it.printStackTrace()
                Dog.e(it.message.toString())
            })
    }

    override fun exchangeBg(image: ArrayList<String>) {
    }

}
