/*
 * Receives each decoded inbound message on a connection and passes its text to the
 * NettyServerListener along with the channel's short id. It also reports closed connections
 * through the same listener. Text WebSocket frames are trimmed before delivery, plain strings from
 * the line decoder are passed unchanged, and binary frames are dropped. Because channelRead itself
 * is overridden, every message is released here in the finally block.
 */
package nian.so.tcpserver

import io.netty.buffer.ByteBuf
import io.netty.channel.ChannelHandler
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame
import io.netty.handler.codec.http.websocketx.WebSocketFrame
import io.netty.util.CharsetUtil
import io.netty.util.ReferenceCountUtil
import java.net.InetSocketAddress

/**
 * Sharable lets Netty accept one instance in several pipelines; the only state it holds is the
 * listener reference, which never changes.
 */
@ChannelHandler.Sharable
class CustomerServerHandler(private val mListener: NettyServerListener<String>) :
    SimpleChannelInboundHandler<Any>() {
    /**
     * Closing the channel on any error leads to channelInactive, so the listener still hears of
     * the disconnect.
     */
    override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
        cause.printStackTrace()
        ctx.close()
    }

    @Throws(Exception::class)
    override fun channelRead0(ctx: ChannelHandlerContext, msg: Any) {
        // httpd协议解析
        if (msg is FullHttpRequest) {
            val content = (msg as ByteBuf).toString(CharsetUtil.UTF_8)
        } else if (msg is WebSocketFrame) {
            val content = (msg as ByteBuf).toString(CharsetUtil.UTF_8)
        }
    }

    @Throws(Exception::class)
    override fun channelRead(ctx: ChannelHandlerContext, msg: Any) {
        try {
            if (msg is WebSocketFrame) {
                if (msg is BinaryWebSocketFrame) {
                    // 二进制消息不处理
                } else if (msg is TextWebSocketFrame) {
                    val s: String = msg.text()
                    // The trim drops leading and trailing characters at or below a space, such as
                    // a trailing \r\n sent by the client.
                    mListener.onMessageGet(s.trim { it <= ' ' }, ctx.channel().id().asShortText())
                }
            } else if (msg is String) {
                mListener.onMessageGet(msg, ctx.channel().id().asShortText())
            }
        } finally {
            ReferenceCountUtil.release(msg)
        }
    }

    @Throws(Exception::class)
    override fun channelInactive(ctx: ChannelHandlerContext) {
        super.channelInactive(ctx)
        val insocket: InetSocketAddress = ctx.channel().remoteAddress() as InetSocketAddress
        val clientIP: String = insocket.address.hostAddress
        val clientPort: Int = insocket.port
        //移除断开相关客户端
        mListener.onChannelDisConnect(ctx.channel())
    }

    @Throws(Exception::class)
    override fun channelReadComplete(ctx: ChannelHandlerContext) {
    }
}
