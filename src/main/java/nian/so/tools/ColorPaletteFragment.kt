/*
 * Shows an image from the path passed in the arguments and lists the six Palette swatch colours
 * found in it. onViewCreated checks the path, shows the image, then starts a separate Glide bitmap
 * load. When that bitmap arrives, initPalette waits 800 ms, generates the palette on the IO
 * dispatcher, and switches to Main to fill each text and colour-view pair through useColor.
 * Swatches the palette lacks leave their pair invisible, while present ones show a hex string that
 * copies to the clipboard on click. Every view is looked up on each access through requireView, so
 * it is only usable while the fragment's view exists.
 */
package nian.so.tools

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.palette.graphics.Palette
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.base.invisible
import nian.so.base.visible
import nian.so.helper.copyTextToClipboard
import nian.so.helper.loadCenterInside
import nian.so.view.BaseDefaultFragment
import nian.so.view.component.CustomColorView2
import sa.nian.so.R

class ColorPaletteFragment : BaseDefaultFragment() {

    companion object {
        /**
         * Stores the path under the "path" key, which the lazy path property reads back.
         */
        fun newInstance(path: String) = ColorPaletteFragment().apply {
            arguments = Bundle().apply {
                putString("path", path)
            }
        }
    }

    /**
     * Yields an empty string when arguments are absent or lack the key, and is read only once, on
     * first access.
     */
    private val path: String by lazy {
        arguments?.getString("path", "") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_color_palette, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A blank path closes the hosting activity, and the return skips both image loads below.
        if (path.isBlank()) {
            requireActivity().finish()
            return
        }

        loadCenterInside(image, path)
        // Loads the same path again, this time as a raw Bitmap for palette extraction.
        initBitmap(path)
    }

    private fun initBitmap(path: String) {
        Glide.with(this)
            .asBitmap()
            .load(path)
            .into(object : SimpleTarget<Bitmap?>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    initPalette(resource)
                }

                // On failure only a toast is shown and initPalette never runs, so the colour views
                // keep their inflated state.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    App.toast("获取图片失败")
                }
            })
    }

    private fun initPalette(bitmap: Bitmap) {
        launch {
            // Palette generation starts 800 ms after the bitmap is delivered.
            delay(800L)

            withContext(Dispatchers.IO) {
                // generate() runs synchronously on the calling thread, which is why this block
                // uses the IO context.
                val palette: Palette = Palette.from(bitmap).generate()

                // 获取图像中的不同颜色
                val lightVibrantColor = palette.lightVibrantSwatch?.rgb
                val vibrantColor = palette.vibrantSwatch?.rgb
                val darkVibrantColor = palette.darkVibrantSwatch?.rgb

                val lightMutedColor = palette.lightMutedSwatch?.rgb
                val mutedColor = palette.mutedSwatch?.rgb
                val darkMutedColor = palette.darkMutedSwatch?.rgb

                // View updates happen on the main thread, so the six results switch back to Main
                // before being applied.
                withContext(Dispatchers.Main) {
                    useColor(lightVibrantText, lightVibrantView, lightVibrantColor)
                    useColor(vibrantText, vibrantView, vibrantColor)
                    useColor(darkVibrantText, darkVibrantView, darkVibrantColor)
                    useColor(lightMutedText, lightMutedView, lightMutedColor)
                    useColor(mutedText, mutedView, mutedColor)
                    useColor(darkMutedText, darkMutedView, darkMutedColor)
                }

            }
        }
    }

    /**
     * A null colour means the palette found no such swatch, so both views go invisible and get no
     * click listener. Otherwise the text is tinted with the colour it names.
     */
    private fun useColor(textView: TextView, colorView: CustomColorView2, color: Int?) {
        if (color != null) {
            val hexColor = colorToHex(color)
            textView.setTextColor(color)
            textView.text = hexColor
            colorView.visible()
            colorView.showRectangle()
            colorView.setColor(color)

            // Both views share this lambda, so tapping either one copies the same hex string.
            // copyTextToClipboard gets autoToast = false, and the toast above reports the copy.
            val click: (View) -> Unit = {
                App.toast("已复制 $hexColor")
                requireActivity().copyTextToClipboard(msg = hexColor, autoToast = false)
            }
            textView.setOnClickListener { click(it) }
            colorView.setOnClickListener { click(it) }
        } else {
            textView.invisible()
            colorView.invisible()
        }
    }

    // 将颜色值转换为16进制表示
    private fun colorToHex(color: Int): String {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        // Alpha is dropped and the hex digits are lowercase. For example, 0xFF1E90FF gives red 30,
        // green 144 and blue 255, formatted as "#1e90ff".
        return String.format("#%02x%02x%02x", red, green, blue)
    }

    /**
     * Each getter calls findViewById again, and requireView throws if the view has been destroyed.
     */
    private val image: ImageView get() = requireView().findViewById(R.id.image)

    private val lightVibrantView: CustomColorView2 get() = requireView().findViewById(R.id.lightVibrantView)
    private val lightVibrantText: TextView get() = requireView().findViewById(R.id.lightVibrantText)

    private val vibrantView: CustomColorView2 get() = requireView().findViewById(R.id.vibrantView)
    private val vibrantText: TextView get() = requireView().findViewById(R.id.vibrantText)

    private val darkVibrantView: CustomColorView2 get() = requireView().findViewById(R.id.darkVibrantView)
    private val darkVibrantText: TextView get() = requireView().findViewById(R.id.darkVibrantText)

    private val lightMutedView: CustomColorView2 get() = requireView().findViewById(R.id.lightMutedView)
    private val lightMutedText: TextView get() = requireView().findViewById(R.id.lightMutedText)

    private val mutedView: CustomColorView2 get() = requireView().findViewById(R.id.mutedView)
    private val mutedText: TextView get() = requireView().findViewById(R.id.mutedText)

    private val darkMutedView: CustomColorView2 get() = requireView().findViewById(R.id.darkMutedView)
    private val darkMutedText: TextView get() = requireView().findViewById(R.id.darkMutedText)

}
