/*
 * Defines the StyleChangeEvent type codes 1–9 and the float values each type carries. It also
 * holds a StringBuilder helper that joins values with a separator.
 */
package nian.so.sharecard

const val CHANGE_BG_MASK_ALPHA = 6
const val CHANGE_TEXT_SIZE = 1

const val CHANGE_TEXT_LINE_SPACE = 2
const val CHANGE_TEXT_ALPHA = 3
const val CHANGE_TEXT_COLOR = 4
const val CHANGE_TEXT_ALIGN = 5

const val CHANGE_TEXT_COLOR_VALUE_WHITE_TEXT = 0F
const val CHANGE_TEXT_COLOR_VALUE_WHITE = 1F
const val CHANGE_TEXT_COLOR_VALUE_BLACK = 2F

const val CHANGE_SHOW_TIME = 7
const val CHANGE_BIG_IMAGE = 8
const val CHANGE_LOGO = 9

const val CHANGE_TEXT_ALIGN_VALUE_LEFT = 0F
const val CHANGE_TEXT_ALIGN_VALUE_CENTER = 1F
const val CHANGE_TEXT_ALIGN_VALUE_RIGHT = 2F

const val CHANGE_SHOW_TIME_VALUE_VIS = 0F
const val CHANGE_SHOW_TIME_VALUE_GONE = 1F

/**
 * "True" is 0F here; queryBigImage relies on exactly this value.
 */
const val CHANGE_BIG_IMAGE_VALUE_TRUE = 0F
const val CHANGE_BIG_IMAGE_VALUE_FALSE = 1F

const val CHANGE_LOGO_EMPTY = 0F
const val CHANGE_LOGO_WHITE = 1F
const val CHANGE_LOGO_BLACK = 2F

/**
 * Appends the value, using -1 for null, and then the separator. For example, mask(2F) followed by
 * mask(null) gives "2.0_-1.0_".
 */
inline fun StringBuilder.mask(value: Float?) {
    append(value ?: -1F)
    append(diffMask)
}

/**
 * Mutable and top-level, so reassigning it changes the output of every later mask call.
 */
var diffMask = "_"
