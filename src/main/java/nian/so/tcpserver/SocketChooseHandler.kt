package nian.so.tcpserver

import io.netty.buffer.ByteBuf
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.ByteToMessageDecoder
import io.netty.handler.codec.http.HttpObjectAggregator
import io.netty.handler.codec.http.HttpServerCodec
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler
import io.netty.util.CharsetUtil

/**
 * Looks at the first bytes of a new connection: an HTTP "GET" opens a WebSocket on webSocketPath
 * (the line and string decoders make way for the HTTP and WebSocket handlers); anything else stays
 * a plain line-based TCP socket. Either way this handler then leaves the pipeline.
 */
class SocketChooseHandler(private val webSocketPath: String) : ByteToMessageDecoder() {

    override fun decode(ctx: ChannelHandlerContext, input: ByteBuf, out: MutableList<Any>) {
        if (input.readableBytes() < 3) {
            return
        }
        val head = input.toString(input.readerIndex(), 3, CharsetUtil.US_ASCII)
        val pipeline = ctx.pipeline()
        if (head == "GET") {
            pipeline.remove("linebased")
            pipeline.remove("string_decoder")
            pipeline.addBefore("commonhandler", "http_codec", HttpServerCodec())
            pipeline.addBefore("commonhandler", "http_aggregator", HttpObjectAggregator(65536))
            pipeline.addBefore("commonhandler", "ws_protocol", WebSocketServerProtocolHandler(webSocketPath))
        }
        pipeline.remove(this)
    }
}
