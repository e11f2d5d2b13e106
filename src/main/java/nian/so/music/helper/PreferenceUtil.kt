/*
 * Preference key names for the sleep timer, blacklist setup and album cover transform, plus a
 * null-safe string reader.
 */
package nian.so.music.helper

import android.content.SharedPreferences

/**
 * 最后一次定时器时间
 */
const val LAST_SLEEP_TIMER_VALUE = "last_sleep_timer_value"
const val NEXT_SLEEP_TIMER_ELAPSED_REALTIME = "next_sleep_timer_elapsed_real_time"
const val SLEEP_TIMER_FINISH_SONG = "sleep_timer_finish_song"

/**
 * 是否生成黑名单
 */
const val INITIALIZED_BLACKLIST = "initialized_blacklist"

const val ALBUM_COVER_TRANSFORM = "album_cover_transform"

fun SharedPreferences.getStringOrDefault(key: String, default: String): String {
    // getString can still return null despite the default, so the elvis falls back to the default
    // again.
    return getString(key, default) ?: default
}
