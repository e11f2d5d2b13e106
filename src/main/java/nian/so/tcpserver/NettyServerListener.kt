package nian.so.tcpserver

import io.netty.channel.Channel

/**
 * T is the message type; the TCP handlers here use String.
 */
interface NettyServerListener<T> {
    /**
     * 返回服务消息回调
     *
     * @param msg 消息内容
     * @param ClientID 客户端通道ID
     */
    fun onMessageGet(msg: T,ClientID: String)
    fun onChannelConnect(channel: Channel)
    /**
     * Called from channelInactive, including after errors close the channel.
     */
    fun onChannelDisConnect(channel: Channel)
    fun onStartTcpService()
    fun onStopTcpService()
}
