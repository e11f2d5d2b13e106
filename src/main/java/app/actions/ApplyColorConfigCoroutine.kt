package app.actions

import sa.nian.so.R
import androidx.core.content.ContextCompat
import nian.so.recent.GlobalConfig

suspend fun ChatColorFragment.applyColorConfigCoroutine(globalConfig: GlobalConfig) {
    leftColor = globalConfig.chatTextLeftColor
    rightColor = globalConfig.chatTextRightColor
    leftDarkColor = globalConfig.chatTextLeftDarkColor
    rightDarkColor = globalConfig.chatTextRightDarkColor

    // A stored 0 means unset and falls back to a resource colour. Fully transparent black
    // therefore cannot be kept as a choice.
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

    // Runs after the fallbacks, so no swatch is ever set to 0.
    leftColorView.value.apply {
        showRectangle()
        setColor(leftColor)
    }
    rightColorView.value.apply {
        showRectangle()
        setColor(rightColor)
    }
    leftDarkColorView.value.apply {
        showRectangle()
        setColor(leftDarkColor)
    }
    rightDarkColorView.value.apply {
        showRectangle()
        setColor(rightDarkColor)
    }
}
