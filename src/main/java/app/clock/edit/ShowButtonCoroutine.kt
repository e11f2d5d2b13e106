package app.clock.edit

import com.bumptech.glide.e_2
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.delay

/**
 * 显示按钮（协程版本）
 */
suspend fun showButtonCoroutine(fragment: BelmeTraFragment) {
    delay(200)
    // The lazy value must be a MaterialButton or the cast throws.
    e_2.Y(fragment.actionButtonLazy.value as MaterialButton)
    e_2.Y(fragment.getStopButton())
}
