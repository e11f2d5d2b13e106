/*
 * Netty inbound handler that tells the listener when a client connection becomes active. Because
 * it is Sharable, one instance can sit in many channel pipelines at once.
 */
package nian.so.tcpserver

import io.netty.channel.ChannelHandler
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter
import java.net.InetSocketAddress

@ChannelHandler.Sharable
class ChannelActiveHandler(var mListener: NettyServerListener<String>) :
    ChannelInboundHandlerAdapter() {
    override fun channelActive(ctx: ChannelHandlerContext) {
        val insocket = ctx.channel().remoteAddress() as InetSocketAddress
        val clientIP = insocket.address.hostAddress
        val clientPort = insocket.port
        // Only the channel itself is handed to the listener.
        mListener.onChannelConnect(ctx.channel())
    }
}
