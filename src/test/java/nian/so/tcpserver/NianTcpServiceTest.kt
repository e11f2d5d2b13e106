package nian.so.tcpserver

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NianTcpServiceTest {

    @Test
    fun serviceShowsTheHostAndClientsInItsOngoingNotification() {
        val intent = Intent().putExtra("title", "本机: 10.0.2.15:20202").putExtra("content", "暂无从机连接")
        val service = Robolectric.buildService(NianTcpService::class.java, intent).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("本机: 10.0.2.15:20202", notification.extras.getString("android.title"))
        assertEquals("暂无从机连接", notification.extras.getCharSequence("android.text").toString())
        assertEquals("关闭", notification.actions.single().title.toString())
    }

    @Test
    fun serviceWithoutATitleStopsItself() {
        val service = Robolectric.buildService(NianTcpService::class.java, Intent()).create().startCommand(0, 1).get()
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
