/*
 * Runs the Netty server on its own thread, tracks connected clients, and turns JSON requests into
 * store queries and step edits. Requests arrive as raw JSON in handleMsg. List and search requests
 * are answered by coroutines that read the store on the IO dispatcher and reply as WebSocket text
 * frames. Step edits instead post EventBus events and show toasts on the main thread. Every send
 * goes to the single channel held in channel, which addClient and removeClient move as clients
 * come and go; setListener must run before start.
 */
package nian.so.tcpserver

import android.content.Intent

import com.google.gson.Gson

import io.netty.bootstrap.ServerBootstrap
import io.netty.channel.Channel
import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelOption
import io.netty.channel.EventLoopGroup
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.nio.NioServerSocketChannel
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame
import io.netty.util.internal.logging.InternalLoggerFactory
import io.netty.util.internal.logging.JdkLoggerFactory

import java.net.InetSocketAddress

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.App
import nian.so.helper.ServerPullEvent
import nian.so.helper.UpdateStepEvent
import nian.so.helper.getStepType
import nian.so.helper.toast
import nian.so.model.Action
import nian.so.model.BaseMsg
import nian.so.model.Module
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.model.queryAllDreamOfHome
import nian.so.model.queryDreamById
import nian.so.model.queryStepById
import nian.so.model.queryStepByDreamId
import nian.so.model.queryStepsByContent
import nian.so.model.updateStep

import org.greenrobot.eventbus.EventBus

object NettyServer {

    /**
     * The two lists change together, one holding each client's Channel and the other its remote
     * address text; clients exposes only the address strings.
     */
    private val clientChanelArray = ArrayList<String>()
    private val clientChanels = ArrayList<Channel>()
    val clients: ArrayList<String>
        get() = clientChanelArray

    /**
     * The newest connection becomes the target of every send, replacing the previous selection.
     */
    fun addClient(channel: Channel) {
        selectorChannel(channel)
        clientChanels.add(channel)
        clientChanelArray.add(channel.remoteAddress().toString())
    }

    /**
     * ArrayList.remove drops only the first equal entry. When the removed channel was the selected
     * one, selection moves to the most recently added channel still listed, or to null when none
     * remain, after which every send returns false.
     */
    fun removeClient(channel: Channel) {
        clientChanels.remove(channel)
        clientChanelArray.remove(channel.remoteAddress().toString())
        if (this.channel == channel) selectorChannel(clientChanels.lastOrNull())
    }


    /**
     * Target of all sends; when it is null or inactive, nothing is written.
     */
    private var channel: Channel? = null

    var port = 20202
    var webSocketPath = "/ws"

    private lateinit var bossGroup: EventLoopGroup
    private lateinit var workerGroup: EventLoopGroup
    /**
     * Set only after the port is bound and cleared in start's finally block; disconnect checks it
     * before touching the lateinit groups.
     */
    var isServerStart = false
        private set
    private lateinit var listener: NettyServerListener<String>


    /**
     * Returns at once. The server runs on a new thread that blocks until the server channel
     * closes, then shuts both groups down and calls onStopTcpService. A bind failure, such as a
     * port already in use, is caught and printed, so onStopTcpService follows without any
     * onStartTcpService.
     */
    fun start() {

        object : Thread() {
            override fun run() {
                super.run()
                InternalLoggerFactory.setDefaultFactory(JdkLoggerFactory.INSTANCE)

                // 用来接收进来的连接
                bossGroup = NioEventLoopGroup(1)
                // 用来处理已经被接收的连接
                workerGroup = NioEventLoopGroup()
                try {
                    val bootstrap = ServerBootstrap() // 创建server辅助类
                    // The child options apply to each accepted connection; TCP_NODELAY turns off
                    // Nagle batching so short lines go out at once.
                    bootstrap.group(bossGroup, workerGroup) // 绑定线程池
                            .channel(NioServerSocketChannel::class.java)
                            .localAddress(InetSocketAddress(port)) // 绑定监听端口
                            .childOption(ChannelOption.SO_KEEPALIVE, true)
                            .childOption(ChannelOption.SO_REUSEADDR, true)
                            .childOption(ChannelOption.TCP_NODELAY, true)
                            .childHandler(NettyServerInitializer(listener, webSocketPath)) // 客户端处理类


                    // sync blocks until the bind completes and rethrows any failure, so the flag
                    // and onStartTcpService are reached only once the port is bound.
                    val channelFuture = bootstrap.bind().sync() // 服务器绑定端口

                    isServerStart = true
                    listener.onStartTcpService()

                    channelFuture.channel().closeFuture().sync() // 等待服务器通道关闭
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    workerGroup.shutdownGracefully()
                    bossGroup.shutdownGracefully()
                    isServerStart = false
                    listener.onStopTcpService()
                    disconnect()
                }
            }
        }.start()
    }

    fun setListener(listener: NettyServerListener<String>) {
        this.listener = listener
    }

    /**
     * Shutting down both event loop groups closes the server channel, which releases the wait in
     * start and runs its cleanup. The guard avoids touching the lateinit groups when no server is
     * running.
     */
    fun disconnect() {
        if (isServerStart) {
            workerGroup.shutdownGracefully()
            bossGroup.shutdownGracefully()
            clientChanelArray.clear()
        }
    }

    /**
     * Appends the platform line separator so a plain TCP client can split lines, then writes the
     * String through the pipeline's StringEncoder. Returns true as soon as the write is queued;
     * the outcome reaches listener later.
     */
    fun sendMsgToClient(data: String, listener: ChannelFutureListener): Boolean {
        val isSendSuccess = false
        if (channel != null && channel!!.isActive) {
            val buffer = data + System.getProperty("line.separator")
            channel!!.writeAndFlush(buffer).addListener(listener)
            return true
        }
        return isSendSuccess
    }

    /**
     * Blocks the calling thread until the write finishes and returns whether it succeeded; returns
     * false when no active channel is selected.
     */
    fun sendMsgToClient(data: String): Boolean {
        val isSendSuccess = false
        if (channel != null && channel!!.isActive) {
            val buffer = data + System.getProperty("line.separator")
            val channelFuture = channel!!.writeAndFlush(buffer).awaitUninterruptibly()
            return channelFuture.isSuccess
        }
        return isSendSuccess
    }

    //send message to websocket client
    fun sendMsgToWS(data: String, listener: ChannelFutureListener): Boolean {
        // No separator is added because each WebSocket frame carries its own boundary. Like the
        // plain variant, this returns true once the frame is queued.
        val isSendSuccess = false
        if (channel != null && channel!!.isActive) {
            val frame = TextWebSocketFrame(data)
            channel!!.writeAndFlush(frame).addListener(listener)
            return true
        }
        return isSendSuccess
    }

    fun sendMsgToWS(data: String): Boolean {
        var isSendSuccess = false
        if (channel != null && channel!!.isActive) {
            val frame = TextWebSocketFrame(data)
            val channelFuture = channel!!.writeAndFlush(frame).awaitUninterruptibly()
            return channelFuture.isSuccess
        }
        return isSendSuccess
    }


    //选择当前用于发送消息的通道
    fun selectorChannel(channel: Channel?) {
        this.channel = channel
    }


    private var serviceIntent: Intent? = null
    fun getServerIntent(): Intent? {
        return serviceIntent
    }

    fun setServerIntent(serviceIntent: Intent) {
        this.serviceIntent = serviceIntent
    }


    private fun pushDreamList() {
        GlobalScope.launch {
            val baseMsgOfDream = BaseMsgOfDream(1, Module.DREAM.value, Action.LIST.value, "", null)
            withContext(Dispatchers.IO) {
                val dreamList = NianStore.getInstance().queryAllDreamOfHome()
                        .filterNot { it.tags == "todo" || it.tags == "money" }
                        .map { DreamShort(it.id, it.name) }
                baseMsgOfDream.content = dreamList
            }

            val json = gson.toJson(baseMsgOfDream)
            sendMessageToClient(json)
        }
    }

    /**
     * A null dream id sends nothing. Steps with empty content are left out, and the rest are
     * reduced to id, content and creation time.
     */
    private fun pushStepList(dreamId: Long?) {
        if (dreamId == null) return
        GlobalScope.launch {
            val baseMsgOfBelmeTra = BaseMsgOfBelmeTra(1, Module.STEP.value, Action.LIST.value, "", null)
            withContext(Dispatchers.IO) {
                baseMsgOfBelmeTra.content = NianStore.getInstance().queryStepByDreamId(dreamId)
                        .filter { it.content.isNotEmpty() }.map { StepShort(it.id, it.content, it.createAt) }
            }

            val json = gson.toJson(baseMsgOfBelmeTra)
            sendMessageToClient(json)
        }
    }

    /**
     * Fire-and-forget send to the selected channel using WebSocket framing; the listener's result
     * is not used by callers.
     */
    fun sendMessageToClient(msg: String) {
        sendMsgToWS(msg, object : ChannelFutureListener {
            override fun operationComplete(channelFuture: ChannelFuture) {
                channelFuture.isSuccess
            }
        })
    }


    /**
     * A single Gson instance is shared by all coroutines launched here.
     */
    private val gson = Gson()

    /**
     * Dream list and step list requests are answered here whatever screen is open. Example: module
     * STEP, action LIST, desc "42" sends the steps of dream 42, while the same request with an
     * empty desc falls through. Anything else is posted to the NewStepA screen with the raw text
     * and channel id, or passed to handleBean when another screen is named. A blank
     * currentActivity drops the message.
     */
    fun handleMsg(currentActivity: String, msg: String, channelId: String) {
        val baseMsg = gson.fromJson(msg, BaseMsg::class.java)
        var halted = false
        //如果没有页面来处理，则有程序自行处理
        if (baseMsg.module == Module.DREAM.value && baseMsg.action == Action.LIST.value) {
            pushDreamList()
            halted = true
        } else if (baseMsg.module == Module.STEP.value && baseMsg.action == Action.LIST.value) {
            if (baseMsg.desc?.isNotEmpty() == true) {
                pushStepList(baseMsg.desc?.toLong())
                halted = true
            }
        }
        if (halted) return

        if (currentActivity == "nian.so.view.NewStepA") {
            EventBus.getDefault().post(ServerPullEvent(msg, channelId))
        } else {
            if (currentActivity.isNotBlank()) handleBean(baseMsg)
        }

    }

    /**
     * Only step update, add and search are handled; any other module and action pair is ignored.
     */
    private fun handleBean(baseMsg: BaseMsg) {
        if (baseMsg.module == Module.STEP.value && baseMsg.action == Action.UPDATE.value) {
            updateStep(baseMsg)
        } else if (baseMsg.module == Module.STEP.value && baseMsg.action == Action.ADD.value) {
            addStep(baseMsg)
        } else if (baseMsg.module == Module.STEP.value && baseMsg.action == Action.SEARCH.value) {
            searchStep(baseMsg)
        }
    }

    /**
     * desc carries the step id; an id that is missing, non-numeric or not above zero skips the
     * update and leaves step null, so no event or toast follows. updateAt is the millisecond clock
     * divided by 1000, so 12345 ms gives 12.
     */
    private fun updateStep(baseMsg: BaseMsg) {
        GlobalScope.launch {
            val step = withContext(Dispatchers.IO) {
                val stepId = baseMsg.desc?.toLongOrNull() ?: -1L
                var step: Step? = null
                if (stepId > 0) {
                    step = queryStepById(NianStore.getInstance(), stepId)
                    step?.content = baseMsg.content
                    step?.updateAt = System.currentTimeMillis() / 1000
                    updateStep(NianStore.getInstance(), step)
                }
                step
            }

            // The event and toast run on the main thread only after the store write has finished.
            withContext(Dispatchers.Main) {
                if (step != null) {
                    EventBus.getDefault().post(UpdateStepEvent(step.id))
                    App.get().toast("进展已更新")
                }
            }
        }
    }

    /**
     * desc is the search text; a missing or empty one, or a search with no hits, sends no reply at
     * all.
     */
    private fun searchStep(baseMsg: BaseMsg) {
        GlobalScope.launch {
            val stepList = withContext(Dispatchers.IO) {
                var stepList: ArrayList<StepShort>? = null
                if (baseMsg.desc?.isNotEmpty() == true) {
                    stepList = queryStepsByContent(NianStore.getInstance(), baseMsg.desc ?: "")
                            .map { StepShort(it.step.id, it.step.content, it.step.createAt) } as ArrayList<StepShort>
                }

                stepList
            }

            if (stepList?.isNotEmpty() == true) {
                val baseMsgOfBelmeTra = BaseMsgOfBelmeTra(1, Module.STEP.value, Action.SEARCH.value, "", null)
                baseMsgOfBelmeTra.content = stepList
                val json = gson.toJson(baseMsgOfBelmeTra)
                sendMessageToClient(json)
            }
        }
    }

    /**
     * desc carries the dream id, and a step is stored only when that dream exists with a positive
     * id; otherwise step stays null and the failure toast shows. Content longer than 160
     * characters marks the step tooBig, so 161 characters gives true and 160 gives false. The
     * client is notified from inside the IO block, before the main-thread toast.
     */
    private fun addStep(baseMsg: BaseMsg) {
        GlobalScope.launch {
            val step = withContext(Dispatchers.IO) {
                val dreamId = baseMsg.desc?.toLongOrNull() ?: -1L
                var step: Step? = null
                if (dreamId > 0) {
                    val dream = queryDreamById(NianStore.getInstance(), dreamId)
                    if (dream?.id ?: -1L > 0) {
                        step = Step()
                        step.createAt = System.currentTimeMillis() / 1000
                        step.content = baseMsg.content
                        step.dreamId = dream?.id

                        step.type = getStepType(baseMsg.content ?: "", null, "", "")

                        step.updateAt = System.currentTimeMillis() / 1000
                        step.tooBig = (baseMsg.content?.length ?: 0) > 160
                        NianStore.getInstance().insertStep(step)

                        val stepId = step.id
                        pushStepAdded(stepId)
                    }
                }
                step
            }

            withContext(Dispatchers.Main) {
                if (step == null) {
                    App.get().toast("进展添加失败")
                } else {
                    EventBus.getDefault().post(UpdateStepEvent(step.id))
                    App.get().toast("进展已新建")

                }
            }
        }
    }

    /**
     * Sends a STEP ADD message with empty desc and null content, which tells the client only that
     * a step was added.
     */
    fun pushStepAdded(stepId: Long) {
        GlobalScope.launch {
            val baseMsgOfBelmeTra = BaseMsgOfBelmeTra(1, Module.STEP.value, Action.ADD.value, "", null)
            val json = gson.toJson(baseMsgOfBelmeTra)
            NettyServer.sendMessageToClient(json)
        }

    }
}

const val VERSION = 1
