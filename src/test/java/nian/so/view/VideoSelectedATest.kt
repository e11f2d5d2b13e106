package nian.so.view

import android.os.Looper
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sa.nian.so.R

@RunWith(RobolectricTestRunner::class)
class VideoSelectedATest {

    @Test
    fun noVideosInTheMediaStoreShowsTheEmptyMessage() {
        val activity = Robolectric.buildActivity(VideoSelectedA::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val msg = activity.findViewById<TextView>(R.id.msg)
        assertEquals(View.VISIBLE, msg.visibility)
        assertEquals("暂无视频文件", msg.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.pb).visibility)
    }
}
