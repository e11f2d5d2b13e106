package nian.so

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import io.netty.channel.embedded.EmbeddedChannel
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame
import nian.so.model.Dream
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.queryDreamByTitle
import nian.so.setting.DashboardFragment
import nian.so.tcpserver.NettyServer
import nian.so.tcpserver.ServerFragment
import nian.so.tcpserver.WifiReceiver
import nian.so.todolist.TodoListEditFragment
import nian.so.tools.ToolsCenterActivity
import nian.so.view.DreamStepsOfTodoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DashboardServerAndTodoEditorTest {

    @Test
    fun dashboardButtonsWorkAgainAfterItsViewIsRecreated() {
        freshStore()
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", "")
        val host = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val dashboard = DashboardFragment()
        host.supportFragmentManager.beginTransaction().add(R.id.container, dashboard).commitNow()
        host.supportFragmentManager.beginTransaction().detach(dashboard).commitNow()
        host.supportFragmentManager.beginTransaction().attach(dashboard).commitNow()
        // Lets work posted during the reattach run before the button is tapped.
        idleMain()

        host.findViewById<View>(R.id.useTime).performClick()
        // Only the start is recorded, and its tag extra shows which page the button asks for.
        assertEquals("useTime", shadowOf(host).nextStartedActivity?.getStringExtra("tag"))
    }

    @Test
    fun messagesStillReachTheClientLeftAfterAnotherDisconnects() {
        val first = EmbeddedChannel()
        val second = EmbeddedChannel()
        NettyServer.addClient(first)
        NettyServer.addClient(second)
        // Removing the first leaves the second as the only client, and the send must still reach
        // it.
        NettyServer.removeClient(first)

        NettyServer.sendMessageToClient("hello")
        // readOutbound returns what the server wrote to that channel, here a text frame.
        assertEquals("hello", second.readOutbound<TextWebSocketFrame>()?.text())
        // The clients are held by NettyServer, not by the test, so the second is removed to leave
        // the server as found.
        NettyServer.removeClient(second)
    }

    @Test
    fun aStepSentForANonNumericDreamIsRefusedWithAMessage() {
        freshStore()
        // The message names the step module and the add action but carries no dream, so the add
        // must be refused.
        NettyServer.handleMsg("nian.so.view.MainA", "{\"version\":1,\"module\":\"step\",\"action\":\"add\",\"desc\":\"pc\",\"content\":\"x\"}", "c1")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // The refusal is reported through a toast.
        assertEquals("进展添加失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    @Config(instrumentedPackages = ["com.umeng"])
    fun switchingTheServerOffAfterWifiIsLostStopsIt() {
        freshStore()
        val app = RuntimeEnvironment.getApplication()
        // Reports an active, connected Wi-Fi network for the server to see when it is switched on.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setupLoaded().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, ServerFragment.newInstance()).commitNow()
        // Port 0 asks the OS for a free port; the socket closes at once and its number goes to the
        // server, which avoids clashes with a fixed port.
        NettyServer.port = ServerSocket(0).use { it.localPort }
        activity.findViewById<View>(R.id.serverSwitch).performClick()
        waitFor { NettyServer.isServerStart }
        assertTrue(NettyServer.isServerStart)

        // Marks Wi-Fi as lost through the receiver before the switch is turned off.
        WifiReceiver.setWifi(0)
        activity.findViewById<View>(R.id.serverSwitch).performClick()
        waitFor { !NettyServer.isServerStart }
        assertFalse(NettyServer.isServerStart)
    }

    @Test
    fun submittingTheTodoEditorForAMissingStepClosesIt() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "todo" })
        val dream = store.queryDreamByTitle("todo")!!
        val intent = Intent(RuntimeEnvironment.getApplication(), DreamStepsOfTodoActivity::class.java)
            .putExtra("dreamId", dream.id).putExtra("come4", "").putExtra("searchId", -1L).putExtra("bg", "")
        val activity = Robolectric.buildActivity(DreamStepsOfTodoActivity::class.java, intent).setupLoaded().get()
        // 999 names a step that the fresh store does not hold.
        TodoListEditFragment.newInstance(activity, 999L, 16, 1.0).show(activity.supportFragmentManager, "edit")
        idleMain()
        val editor = activity.supportFragmentManager.findFragmentByTag("edit") as TodoListEditFragment
        // Waits until the editor has finished its load attempt for the missing step.
        waitFor(Duration.ofMillis(50)) { editor.loaded }

        editor.requireView().findViewById<View>(R.id.submit).performClick()
        // Submitting with no step behind the editor must still dismiss the dialog.
        waitFor(Duration.ofMillis(50)) { activity.supportFragmentManager.findFragmentByTag("edit") == null }
        assertNull(activity.supportFragmentManager.findFragmentByTag("edit"))
    }
}
