package nian.so

import android.content.Context
import com.umeng.analytics.MobclickAgent
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Test stand-in of the analytics SDK that nian.so.helper.track calls: the SDK's jar has no stack map frames (the
 * JVM refuses it) and, run for real, it leaves handlers behind that end the test JVM. Counting nothing is enough.
 */
@Implements(MobclickAgent::class)
class ShadowMobclickAgent {
    companion object {
        @JvmStatic
        @Implementation
        fun onEvent(context: Context, event: String) {
        }
    }
}
