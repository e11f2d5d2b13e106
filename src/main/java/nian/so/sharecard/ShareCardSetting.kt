package nian.so.sharecard

import annotations.DataModel
import nian.so.event.StyleChangeEvent

/**
 * Every style is nullable, so readers must handle a setting never given an event.
 */
@DataModel
data class ShareCardSetting(
        var textSize: StyleChangeEvent?,
        var textLineSpace: StyleChangeEvent?,
        var textAlpha: StyleChangeEvent?,
        var textColor: StyleChangeEvent?,
        var textAlign: StyleChangeEvent?,
        var maskAlpha: StyleChangeEvent?,
        var showTime: StyleChangeEvent?,
        var bigImage: StyleChangeEvent?,
        var logo: StyleChangeEvent?
)
