/*
 * Tests NianTcpService's foreground notification and its self-stop, then a full round trip through
 * the TCP server. In that round trip, the server fragment's port dialog sets the port and its
 * switch starts NettyServer. A socket client then sends newline-ended JSON commands that add a
 * step and then update it, and the close broadcast stops the server. The round trip shares state
 * through the store and through NettyServer.isServerStart, so it polls with waitFor after each
 * step. The order matters: the port is set before the switch, and the step is added before its id
 * is used in the update. Close only comes after the client is done.
 */
package nian.so.tcpserver

import android.content.Context
import nian.so.idleMain
import nian.so.setupLoaded
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import nian.so.R
import nian.so.model.Dream
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.queryStepByDreamId
import nian.so.view.DialogOfServerPort
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.Shadows.shadowOf
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class NianTcpServiceTest {

    @Test
    fun serviceShowsTheHostAndClientsInItsOngoingNotification() {
        // The title and content extras become the notification's title and text. The test reads
        // them back from the standard android.title and android.text extras.
        val intent = Intent().putExtra("title", "本机: 10.0.2.15:20202").putExtra("content", "暂无从机连接")
        // startCommand passes flags 0 and start id 1 to onStartCommand.
        val service = Robolectric.buildService(NianTcpService::class.java, intent).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("本机: 10.0.2.15:20202", notification.extras.getString("android.title"))
        assertEquals("暂无从机连接", notification.extras.getCharSequence("android.text").toString())
        // single() fails unless the notification has exactly one action, and that action must
        // carry this label.
        assertEquals("关闭", notification.actions.single().title.toString())
    }

    @Test
    fun serviceWithoutATitleStopsItself() {
        // The intent has no title extra, and the service is expected to call stopSelf in response.
        val service = Robolectric.buildService(NianTcpService::class.java, Intent()).create().startCommand(0, 1).get()
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    /** The analytics SDK's classes carry stack maps that only Robolectric's rewrite makes valid on the JVM. */
    @Test
    @Config(instrumentedPackages = ["com.umeng"])
    fun serverOnThePortSetInItsDialogAddsAndEditsStepsSentByAClientAndClosesFromItsNotification() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "pc"; id = 8L })
        val app = RuntimeEnvironment.getApplication()
        // Makes a connected Wi-Fi network the active one, so any connectivity check made before
        // the server starts finds a network.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setupLoaded().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, ServerFragment.newInstance()).commitNow()
        // Binding port 0 yields a free port number. The socket is closed at once by use, so the
        // server can bind the same port.
        val port = ServerSocket(0).use { it.localPort }

        // editPort shows DialogOfServerPort under the tag stepCreateNotNow. idleMain applies that
        // transaction before the lookup.
        activity.findViewById<View>(R.id.editPort).performClick()
        idleMain()
        val dialog = activity.supportFragmentManager.findFragmentByTag("stepCreateNotNow") as DialogOfServerPort
        dialog.requireView().findViewById<EditText>(R.id.port).setText(port.toString())
        dialog.requireView().findViewById<View>(R.id.submit).performClick()
        activity.findViewById<View>(R.id.serverSwitch).performClick()
        // The switch starts the server. isServerStart is polled until the start has taken effect.
        waitFor { NettyServer.isServerStart }
        // Starting the server also starts the foreground service, whose title must end with the
        // chosen port, as in the host:port title of the first test.
        assertTrue(shadowOf(app).nextStartedService.getStringExtra("title")!!.endsWith(":$port"))

        // Each command is one JSON object ended by a newline. desc carries dream id 8 for add and
        // the new step's id for update.
        Socket(InetAddress.getLoopbackAddress(), port).use { client ->
            client.getOutputStream().write(
                "{\"version\":1,\"module\":\"step\",\"action\":\"add\",\"desc\":\"8\",\"content\":\"from pc\"}\n".toByteArray()
            )
            client.getOutputStream().flush()
            // Waits for the add to reach the store, so that single() below finds the step and its
            // id.
            waitFor { store.queryStepByDreamId(8L).isNotEmpty() }
            assertEquals(listOf("from pc"), store.queryStepByDreamId(8L).map { it.content })

            val stepId = store.queryStepByDreamId(8L).single().id
            client.getOutputStream().write(
                "{\"version\":1,\"module\":\"step\",\"action\":\"update\",\"desc\":\"$stepId\",\"content\":\"edited\"}\n".toByteArray()
            )
            client.getOutputStream().flush()
            waitFor { store.queryStepByDreamId(8L).single().content == "edited" }
        }
        assertEquals(listOf("edited"), store.queryStepByDreamId(8L).map { it.content })

        // Hands ACTION_CLOSE straight to NianTcpActionReceive. The server is then polled until it
        // reports it has stopped.
        NianTcpActionReceive().onReceive(app, Intent(ACTION_CLOSE))
        waitFor { !NettyServer.isServerStart }
        assertTrue(!NettyServer.isServerStart)
    }
}
