/*
 * Applies a Config to a SwipeBackLayout, setting gesture on/off, sensitivity, scrim colour, speed
 * and edge shadow in one call.
 */
package nian.so.helper

import android.graphics.Color
import com.torvador.swipeback.ui.SwipeBackLayout

class UiHelper {

    fun setSwipeLayoutConfig(swipeBackLayout: SwipeBackLayout, config: Config) {
        swipeBackLayout.setSwipeGestureEnable(config.isOpen)
        swipeBackLayout.setSwipeSensitivity(config.sensitiveArea)
        // Color.argb takes alpha first, and each channel should be within 0..255.
        swipeBackLayout.setSwipeScrimColor(Color.argb(config.colorA, config.colorR, config.colorG, config.colorB))
        swipeBackLayout.setSwipeSpeed(config.speed)
        swipeBackLayout.needSwipeShadow(config.edge)
    }
}
