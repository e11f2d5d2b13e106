/*
 * Kotlin extensions and helpers tint Android and Material widgets, mostly with the ThemeStore
 * accent color as the default argument. Some build ColorStateLists so that checked controls use
 * the given color and unchecked ones use the subtitle color. Others pass a single color, or hand
 * off to TintHelper.setTintAuto. The color math helpers adjust saturation in HSV or replace the
 * alpha byte.
 */
package nian.so.helper

import androidx.core.content.ContextCompat
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.slider.Slider
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import nian.so.R
import nian.so.helper.ThemeStore.Companion.storeAccentColor

/**
 * A ColorStateList picks the first state set that matches, so a checked control gets the first
 * color and the empty set catches every other state.
 */
val checkStates = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
val selectedStates = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf())

fun Context.getColorCompat(@ColorRes res: Int) = ContextCompat.getColor(this, res)

// Uses a fixed alpha of 25 out of 255
fun alphaColor(@ColorInt color: Int): Int {
    // 25 shifted left by 24 gives 0x19000000, and masking color to its low 24 bits drops the old
    // alpha, so 0xFF3366CC becomes 0x193366CC.
    val colorAlpha = minOf(255, maxOf(0, 25)) shl 24
    return colorAlpha + (color and 0xffffff)
}

/**
 * Applies a color to the background of the button
 */
fun MaterialButton.applyColor(color: Int) {
    val csl = ColorStateList.valueOf(color)
    backgroundTintList = csl
}

fun MaterialButton.applyOutlineColor(color: Int) {
    val csl = ColorStateList.valueOf(color)
    // Colors the text and icon only, leaving the background tint as it is.
    setTextColor(csl)
    iconTint = csl
}

fun Button.accentTextColor(color: Int = storeAccentColor) {
    setTextColor(color)
}

fun Slider.applyColor(@ColorInt color: Int) {
    throw NullPointerException()
}

fun colorOfLight(@ColorInt color: Int, percent: Float = 0.8F): Int {
    val hsv = FloatArray(3)
    Color.colorToHSV(color, hsv)
    // Only saturation is scaled, keeping hue and value; with the default 0.8, a saturation of 0.5
    // becomes 0.4, giving a paler color.
    hsv[1] *= percent
    return Color.HSVToColor(hsv)
}

@ColorInt fun getBrighterColor(@ColorInt cColor: Int): Int {
    val hsvColor = FloatArray(3)
    Color.colorToHSV(cColor, hsvColor)
    // Lowers saturation by a flat 0.10 rather than by a ratio, so 0.6 becomes 0.5;
    // getBrighterColor2 does the same with 0.2.
    hsvColor[1] = hsvColor[1] - 0.10f
    return Color.HSVToColor(hsvColor)
}

fun getBrighterColor2(@ColorInt cColor: Int): Int {
    val hsvColor = FloatArray(3)
    Color.colorToHSV(cColor, hsvColor)
    hsvColor[1] -= 0.2f
    return Color.HSVToColor(hsvColor)
}

fun Context.useAccentColor() = ThemeStore.accentColor(this)

// Tints the receiver and returns the mutated drawable
fun Drawable.tint(@ColorInt color: Int): Drawable = this.mutate().also { setTint(color) }

fun AppCompatRadioButton.useAccent(@ColorInt color: Int = storeAccentColor) {
    // Checked radio buttons use color, and every other state falls back to the subtitle color
    // through checkStates.
    val states = ColorStateList(checkStates, intArrayOf(color, context.getColorCompat(R.color.text_color_subtitle)))
    buttonTintList = states
}
fun AppCompatCheckBox.useAccent(@ColorInt color: Int = storeAccentColor) {
    val states = ColorStateList(checkStates, intArrayOf(color, context.getColorCompat(R.color.text_color_subtitle)))
    buttonTintList = states
}
fun CheckBox.useAccentColor() {
    buttonTintList = ColorStateList.valueOf(storeAccentColor)
}
fun SwitchCompat.useAccent(@ColorInt color: Int = ThemeStore.accentColor(context)) {
    TintHelper.setTintAuto(this, color, false)
}

fun Slider.useAccentColor() {
    throw NullPointerException()
}

fun SeekBar.useAccentColor(@ColorInt color: Int = storeAccentColor) {
    val csl = ColorStateList.valueOf(color)
    progressTintList = csl
    thumbTintList = csl
}

fun TextView.useMain() = setTextColor(context.getColorCompat(R.color.text_color_main))
fun TextView.useSub() = setTextColor(context.getColorCompat(R.color.text_color_subtitle))
fun TextView.useSub2() = setTextColor(context.getColorCompat(R.color.text_color_subtitle2))
fun TextView.useAccentText(@ColorInt color: Int = storeAccentColor) = setTextColor(color)
/**
 * The extension useAccentText compiles to a static method with the same JVM signature as this
 * top-level function, so the JvmName keeps the two from clashing.
 */
@JvmName("useAccentTextOf")
fun useAccentText(view: TextView, @ColorInt color: Int = storeAccentColor) = view.useAccentText(color)

fun EditText.useAccentColor(@ColorInt color: Int = storeAccentColor) {
    val states = ColorStateList.valueOf(color)
    backgroundTintList = states
}

fun TabLayout.useAccentColor(@ColorInt color: Int = storeAccentColor) {
    setSelectedTabIndicatorColor(color)
}

fun TextInputLayout.useAccentColor(@ColorInt color: Int = storeAccentColor) {
    val csl = ColorStateList.valueOf(color)
    // boxStrokeColor takes a plain color int, while the hint takes a ColorStateList.
    boxStrokeColor = color
    defaultHintTextColor = csl
    isHintAnimationEnabled = true
}

fun ImageView.useColorTint(@ColorInt color: Int = storeAccentColor) {
    val states = ColorStateList.valueOf(color)
    imageTintList = states
}

fun ImageView.useAccent(@ColorInt color: Int = ThemeStore.accentColor(context)) {
    TintHelper.setTintAuto(this, color, false)
}

fun ProgressBar.useAccent(@ColorInt color: Int = ThemeStore.accentColor(context)) {
    TintHelper.setTintAuto(this, color, false)
}

/**
 * Applies a color to both the background and icon tint of the fab.
 */
fun FloatingActionButton.useAccentColor(@ColorInt color: Int = storeAccentColor) {
    // Only the background follows the given color; the icon always uses the fixed iconColorDefault
    // resource.
    val iconColor = context.getColorCompat(R.color.iconColorDefault)
    val iconCsl = ColorStateList.valueOf(iconColor)
    val csl = ColorStateList.valueOf(color)

    backgroundTintList = csl
    imageTintList = iconCsl
}

fun MaterialButton.useAccentColor(@ColorInt color: Int = storeAccentColor) {
    // Delegates to applyColor, so only the background tint changes.
    applyColor(color)
}

/** For a {@link androidx.fragment.app.Fragment}. */
fun Fragment.useAccentColor() = requireContext().useAccentColor()

fun Drawable.tint(context: Context, @ColorRes tint: Int): Drawable =
    this.tint(context.getColorCompat(tint))
