/*
 * Lets the user switch a NettyServer on and off, shows this device's Wi-Fi address and port, and
 * lists connected clients in a RecyclerView. Toggling the switch runs startServer, which refuses
 * to start off Wi-Fi. Otherwise it starts the server, fills serviceIntent's extras through
 * updateNotify and starts NianTcpService; switching off disconnects the server and stops the
 * service. EventBus handlers on the main thread refresh those extras, the client list, the port
 * and the host label. serviceIntent is only built in onActivityCreated, and the ip field is
 * written only by updateWifi and read by updateNotify.
 */
package nian.so.tcpserver

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import nian.so.helper.NetworkChangeEvent
import nian.so.helper.ServerConnectUpdateEvent
import nian.so.helper.ServerPortChangeEvent
import nian.so.helper.ServerStateEvent
import nian.so.helper.hideKeyboard
import nian.so.helper.isWifi
import nian.so.helper.toIp
import nian.so.helper.toast
import nian.so.helper.track
import nian.so.view.BaseDefaultFragment
import nian.so.view.DialogOfServerPort

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import sa.nian.so.R

class ServerFragment : BaseDefaultFragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var serverHost: TextView
    private lateinit var serverSwitch: SwitchCompat

    /**
     * Carries the "title" and "content" extras that updateNotify writes, and is the same intent
     * passed to startService, stopService and NettyServer.setServerIntent.
     */
    private lateinit var serviceIntent: Intent

    companion object {
        fun newIntent(activity: Activity): Intent {
            return Intent(activity, ServerFragment::class.java)
        }

        fun newInstance(): ServerFragment {
            return ServerFragment()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_server, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        serverHost = view.findViewById(R.id.serverHost)
        serverSwitch = view.findViewById(R.id.serverSwitch)

        recyclerView = view.findViewById(R.id.recyclerView)

        initView()

        // Seeds WifiReceiver with 1 on Wi-Fi and 0 otherwise; startServer refuses to start unless
        // it reads back 1.
        WifiReceiver.setWifi(
                if (isWifi(activity!!)) 1 else 0
        )

        // The checked state is restored before the listener is attached, so restoring it does not
        // trigger startServer.
        serverSwitch.isChecked = NettyServer.isServerStart

        serverSwitch.setOnCheckedChangeListener { _, isChecked -> startServer(isChecked) }

        // The port can only be edited while the server is stopped; the dialog's result comes back
        // as a ServerPortChangeEvent.
        view.findViewById<View>(R.id.editPort).setOnClickListener {

            if (NettyServer.isServerStart) {
                toast(activity!!, "请在开启前设置")
            } else {
                DialogOfServerPort.instance(fragmentManager!!)
            }
        }

        view.findViewById<View>(R.id.serverTitle).setOnClickListener {
            MaterialAlertDialogBuilder(activity!!, R.style.NianDialogStyle)
                    .setTitle("主机模式（实验）")
                    .setMessage(Html.fromHtml("开启后，可在pc电脑上查看和编辑手机上的文本进展，客户端目前仍在实验阶段，可加入QQ群（123456789）获取。<a href=\"https://docs.example/doc/server\">点击查看文档</a>"))
                    .setPositiveButton("知道了") { _, _ ->

                    }.create().apply {
                        show()
                        // The message TextView only exists after show(); giving it
                        // LinkMovementMethod makes the anchor in the HTML message clickable.
                        val view = findViewById<View>(android.R.id.message) as TextView
                        view.movementMethod = LinkMovementMethod.getInstance()
                    }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        serviceIntent = Intent(activity, NianTcpService::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to onDestroy, so the subscribers below also receive
        // events while the fragment is paused or stopped.
        EventBus.getDefault().register(this)
    }

    private fun initView() {

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        adapter = ClientConnectRecyclerViewAdapter(activity!!)
        recyclerView.adapter = adapter

        adapter?.notifyDataSetChanged()
    }

    private var ip: String? = null

    /**
     * Each branch checks isServerStart first, so repeating the current state does nothing.
     */
    private fun startServer(isChecked: Boolean) {

        if (isChecked && WifiReceiver.isWifi() != 1) {
            toast(activity!!, "非 WiFi 环境无法使用")
            // This re-enters startServer(false), which skips this check and finds the server
            // stopped, so nothing more happens.
            serverSwitch.isChecked = false

            return
        }

        activity!!.hideKeyboard()

        if (isChecked) {
            if (!NettyServer.isServerStart) {
                // The listener is set before start(), and updateNotify fills the extras before
                // startService, so the service is started with the current title and content.
                NettyServer.setListener(ServerListener.watch(activity!!))
                NettyServer.start()

                updateNotify()

                NettyServer.setServerIntent(serviceIntent)

                activity?.startService(serviceIntent)
                activity?.track("server_host")
            }
        } else {

            if (NettyServer.isServerStart) {
                NettyServer.disconnect()

                activity?.stopService(serviceIntent)
            }
        }
    }

    private fun updateNotify() {
        serviceIntent.putExtra("title", "本机: ${ip}:${NettyServer.port}")

        val content = StringBuilder()
        if (NettyServer.clients.size > 0) {

            NettyServer.clients.forEach {
                content.append("从机: $it\n")
            }
        } else {
            content.append("暂无从机连接")
        }

        serviceIntent.putExtra("content", content.toString())
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onServerConnectUpdate(event: ServerConnectUpdateEvent) {
        updateNotify()

        // A connect, or a disconnect while the server runs and its switch is on, restarts the
        // service with the refreshed extras. Clients dropped by switching off don't restart it.
        if (event.connect || (NettyServer.isServerStart && serverSwitch.isChecked)) {
            activity?.startService(serviceIntent)
        }
        adapter?.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onServerPortChangeEvent(event: ServerPortChangeEvent) {
        // Applies the new port and redraws the host label so it shows that port.
        NettyServer.port = event.port.toInt()
        updateWifi()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkChangeEvent(event: NetworkChangeEvent) {
        // Losing Wi-Fi updates the label at once. On regaining it, the coroutine waits 3000 ms
        // before reading the Wi-Fi address.
        launch {
            if (!event.state) {
                serverHost.text = "未使用 WiFi"
            } else {
                delay(3000)
                updateWifi()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onServerStateEvent(event: ServerStateEvent) {
        if (event.state) {
            updateWifi()
        } else {
            // Unchecking the switch re-enters startServer(false), which disconnects and stops the
            // service only if isServerStart is still true.
            serverSwitch.isChecked = false
        }

        adapter?.notifyDataSetChanged()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // The network or port may have changed while the fragment was not visible, so the host
        // label is re-read on every resume.
        updateWifi()
    }

    /**
     * Created in initView; the safe calls mean event handlers that run before that just skip the
     * list refresh.
     */
    private var adapter: ClientConnectRecyclerViewAdapter? = null

    private fun updateWifi() {
        val mWifiManager = activity!!.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = mWifiManager.connectionInfo
        val ip2 = toIp(wifiInfo.ipAddress)
        serverHost.text = if (ip2 == "0.0.0.0") "未使用 WiFi" else {
            ip = ip2
            "主机(本机): $ip2:${NettyServer.port}"
        }
    }
}
