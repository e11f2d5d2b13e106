/*
 * Acts as the LAN server's listener and also follows activity lifecycles. watch records the class
 * name of the activity on screen and registers lifecycle callbacks once per Application; after
 * that, each resume updates the name. Incoming messages go to NettyServer.handleMsg tagged with
 * this name. Connects and disconnects update NettyServer's client list before an EventBus post,
 * and service start and stop post ServerStateEvent.
 */
package nian.so.tcpserver

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.netty.channel.Channel
import nian.so.helper.ServerConnectUpdateEvent
import nian.so.helper.ServerStateEvent
import org.greenrobot.eventbus.EventBus

/**
 * The server's listener: clients join and leave NettyServer's list, messages go to
 * NettyServer.handleMsg with the name of the activity on screen, and the server page hears of
 * connects, starts and stops.
 */
object ServerListener : NettyServerListener<String>, Application.ActivityLifecycleCallbacks {

    /**
     * Volatile so that a message handled on another thread sees the name written by the latest
     * resume.
     */
    @Volatile
    private var current = ""
    /**
     * The Application that already holds these callbacks; it is compared by identity so repeated
     * watch calls do not register twice.
     */
    private var watched: Application? = null

    fun watch(activity: Activity): ServerListener {
        current = activity.javaClass.name
        if (watched !== activity.application) {
            watched = activity.application
            activity.application.registerActivityLifecycleCallbacks(this)
        }
        return this
    }

    override fun onMessageGet(msg: String, ClientID: String) = NettyServer.handleMsg(current, msg, ClientID)

    override fun onChannelConnect(channel: Channel) {
        // The channel is added before posting, so anything the event triggers already finds it in
        // NettyServer's list.
        NettyServer.addClient(channel)
        EventBus.getDefault().post(ServerConnectUpdateEvent(true, channel))
    }

    override fun onChannelDisConnect(channel: Channel) {
        NettyServer.removeClient(channel)
        EventBus.getDefault().post(ServerConnectUpdateEvent(false, channel))
    }

    override fun onStartTcpService() = EventBus.getDefault().post(ServerStateEvent(true))

    override fun onStopTcpService() = EventBus.getDefault().post(ServerStateEvent(false))

    /**
     * Only resume changes the name. Pausing leaves it as it is, so between screens messages still
     * carry the last resumed activity.
     */
    override fun onActivityResumed(activity: Activity) {
        current = activity.javaClass.name
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
