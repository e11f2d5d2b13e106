/*
 * Int event codes numbered consecutively from 100 to 112, so each value is distinct.
 */
package nian.so.helper

/**
 * The trailing note marks codes starting at 100 as shared, and all thirteen codes here fall in
 * that range.
 */
const val NIAN_EVENT_HOME_RECENT_STEPS_SETTING = 100
const val NIAN_EVENT_HISTORY_DAY_LEFT = 101
const val NIAN_EVENT_HISTORY_DAY_RIGHT = 102
const val NIAN_EVENT_STEP_LINE = 103
const val NIAN_EVENT_FENRONOR_PICK_ONE = 104
const val NIAN_EVENT_FENRONOR_SCROLL_ONE = 105
const val NIAN_EVENT_REVIEWS_SETTING_UPDATE = 106
const val NIAN_EVENT_REVIEWS_SETTING_PAGE = 107
const val NIAN_EVENT_REVIEWS_SHOW_CARD_ADD = 108
const val NIAN_EVENT_REVIEWS_CARD_ADDED = 109
const val NIAN_EVENT_REVIEWS_CARD_DELETED = 110
const val NIAN_EVENT_REVIEWS_TAG_UPDATE = 111
const val NIAN_EVENT_REVIEWS_RATING_UPDATE = 112

// 公共 ：100开头
