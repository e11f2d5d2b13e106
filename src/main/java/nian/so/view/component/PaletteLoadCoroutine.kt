/*
 * Fills the palette dialog with six swatch colors of an image. PaletteLoadCoroutine runs
 * loadPalette, which decodes the bitmap and builds the palette, on Dispatchers.Default, then back
 * in the calling context writes each swatch's hex code and color into the matching text and color
 * view and makes both copy that code when clicked.
 */
package nian.so.view.component

import android.graphics.Color
import android.net.Uri
import android.widget.TextView
import androidx.core.content.ContextCompat
import android.graphics.BitmapFactory
import androidx.palette.graphics.Palette
import androidx.palette.graphics.Target
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.R

suspend fun PaletteLoadCoroutine(
    fragment: PaletteFragment,
    uri: Uri
) {
    val sevenSwipeWarning = withContext(Dispatchers.Default) {
        loadPalette(fragment, uri)
    }
    // These lists must keep the order of the six targets below, since item i of that list fills
    // textView i and colorView i.
    val textHosts = arrayListOf(
        fragment.requireView().findViewById<TextView>(R.id.textView0),
        fragment.requireView().findViewById<TextView>(R.id.textView1),
        fragment.requireView().findViewById<TextView>(R.id.textView2),
        fragment.requireView().findViewById<TextView>(R.id.textView3),
        fragment.requireView().findViewById<TextView>(R.id.textView4),
        fragment.requireView().findViewById<TextView>(R.id.textView5),
    )
    val colorViews = arrayListOf(
        fragment.requireView().findViewById<CustomColorView2>(R.id.colorView0),
        fragment.requireView().findViewById<CustomColorView2>(R.id.colorView1),
        fragment.requireView().findViewById<CustomColorView2>(R.id.colorView2),
        fragment.requireView().findViewById<CustomColorView2>(R.id.colorView3),
        fragment.requireView().findViewById<CustomColorView2>(R.id.colorView4),
        fragment.requireView().findViewById<CustomColorView2>(R.id.colorView5),
    )
    // Fallback color for swatches the image does not have.
    val drinkCircle = ContextCompat.getColor(fragment.requireContext(), R.color.red_500)
    arrayListOf(
        sevenSwipeWarning.getSwatchForTarget(Target.LIGHT_VIBRANT)?.rgb,
        sevenSwipeWarning.getSwatchForTarget(Target.VIBRANT)?.rgb,
        sevenSwipeWarning.getSwatchForTarget(Target.DARK_VIBRANT)?.rgb,
        sevenSwipeWarning.getSwatchForTarget(Target.LIGHT_MUTED)?.rgb,
        sevenSwipeWarning.getSwatchForTarget(Target.MUTED)?.rgb,
        sevenSwipeWarning.getSwatchForTarget(Target.DARK_MUTED)?.rgb
    ).forEachIndexed { index, it ->
        if (it != null) {
            // Each channel becomes two lowercase hex digits with alpha dropped, so an rgb of
            // 0xFFA1B2C3 gives "#a1b2c3".
            val textString = String.format(
                "#%02x%02x%02x",
                Color.red(it),
                Color.green(it),
                Color.blue(it)
            )
            textHosts[index].text = textString
            colorViews[index].setColor(it)
            textHosts[index].setOnClickListener(CopyHexClickListener(fragment,textString,0))
            colorViews[index].setOnClickListener(CopyHexClickListener(fragment,textString,1))
        } else {
            // A missing swatch shows "-" and gets no click listener, so there is nothing to copy.
            textHosts[index].text = "-"
            colorViews[index].setColor(drinkCircle)
        }
    }
}

/**
 * Decodes the picked image and extracts its palette.
 */
fun loadPalette(fragment: PaletteFragment, uri: Uri): Palette {
    // If the image cannot be decoded, decodeStream returns null and the empty palette makes every
    // target in PaletteLoadCoroutine show "-".
    val bitmap = fragment.requireContext().contentResolver.openInputStream(uri).use { input ->
        BitmapFactory.decodeStream(input)
    } ?: return Palette.from(emptyList<Palette.Swatch>())
    // generate works synchronously, so this call runs on the Default dispatcher chosen by the
    // caller.
    return Palette.from(bitmap).generate()
}
