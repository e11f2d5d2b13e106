package nian.so.helper

import android.content.Context
import com.umeng.analytics.MobclickAgent

/** Counts one use of a feature, by event id, with the analytics SDK. */
fun Context.track(event: String) = MobclickAgent.onEvent(this, event)
