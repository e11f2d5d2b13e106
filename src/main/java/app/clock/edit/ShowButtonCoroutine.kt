/*
 * After a 200 ms delay, makes the action and stop buttons visible.
 */
package app.clock.edit

import nian.so.base.visible

import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.delay

/**
 * 显示按钮（协程版本）
 */
suspend fun showButtonCoroutine(fragment: BelmeTraFragment) {
    delay(200)
    (fragment.actionButtonLazy.value as MaterialButton).visible()
    fragment.stopButton.visible()
}
