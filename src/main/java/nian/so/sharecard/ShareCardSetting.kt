/*
 * Groups the card's style options, one nullable StyleChangeEvent each, all null by default; every
 * property is a var, so one instance can be updated in place.
 */
package nian.so.sharecard

import androidx.annotation.Keep
import nian.so.event.StyleChangeEvent

@Keep
data class ShareCardSetting(
        var textSize: StyleChangeEvent? = null,
        var textLineSpace: StyleChangeEvent? = null,
        var textAlpha: StyleChangeEvent? = null,
        var textColor: StyleChangeEvent? = null,
        var textAlign: StyleChangeEvent? = null,
        var maskAlpha: StyleChangeEvent? = null,
        var showTime: StyleChangeEvent? = null,
        var bigImage: StyleChangeEvent? = null,
        var logo: StyleChangeEvent? = null
)
