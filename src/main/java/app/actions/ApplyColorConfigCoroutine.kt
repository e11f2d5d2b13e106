/*
 * Loads the four chat text colours from a GlobalConfig into a ChatColorFragment and shows them in
 * its four colour views. It can also clear the stored colours through the store. A zero in the
 * config means unset, so each zero is replaced by a fixed colour resource before it is shown.
 */
package app.actions

import sa.nian.so.R
import androidx.core.content.ContextCompat
import nian.so.recent.GlobalConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig
import nian.so.model.updateConfig

suspend fun ChatColorFragment.applyColorConfigCoroutine(globalConfig: GlobalConfig) {
    leftColor = globalConfig.chatTextLeftColor
    rightColor = globalConfig.chatTextRightColor
    leftDarkColor = globalConfig.chatTextLeftDarkColor
    rightDarkColor = globalConfig.chatTextRightDarkColor

    // For example, a chatTextLeftColor of 0 becomes the bg_card_start_color resource colour, while
    // any nonzero value is kept as stored.
    if (leftColor == 0) {
        leftColor = ContextCompat.getColor(
            requireContext(),
            R.color.bg_card_start_color
        )
    }

    if (rightColor == 0) {
        rightColor = ContextCompat.getColor(
            requireContext(),
            R.color.text_long_span_color
        )
    }

    if (leftDarkColor == 0) {
        leftDarkColor = ContextCompat.getColor(
            requireContext(),
            R.color.date_text
        )
    }

    if (rightDarkColor == 0) {
        rightDarkColor = ContextCompat.getColor(
            requireContext(),
            R.color.date_bg
        )
    }

    // The views are updated only after all four fallbacks, so each view shows the final colour as
    // a rectangle.
    leftColorView.apply {
        showRectangle()
        setColor(leftColor)
    }
    rightColorView.apply {
        showRectangle()
        setColor(rightColor)
    }
    leftDarkColorView.apply {
        showRectangle()
        setColor(leftDarkColor)
    }
    rightDarkColorView.apply {
        showRectangle()
        setColor(rightDarkColor)
    }
}

/**
 * Clears the four stored chat colours (0 means unset) and shows the resource colours again.
 */
fun ResetColorCoroutine(fragment: ChatColorFragment) {
    fragment.launch {
        // Reads the config, zeroes the four colours and saves it on the IO dispatcher, then
        // returns the updated object.
        val config = withContext(Dispatchers.IO) {
            val store = NianStore.getInstance()
            store.queryGlobalConfig().apply {
                chatTextLeftColor = 0
                chatTextRightColor = 0
                chatTextLeftDarkColor = 0
                chatTextRightDarkColor = 0
                store.updateConfig(this)
            }
        }
        // Applied back in the launching context, so the views fall back to the resource colours.
        fragment.applyColorConfigCoroutine(config)
    }
}
