/*
 * Builds the pipeline for each accepted connection, ending in a new CustomerServerHandler that
 * receives the decoded messages.
 */
package nian.so.tcpserver

import io.netty.channel.ChannelInitializer
import io.netty.channel.socket.SocketChannel
import io.netty.handler.codec.LineBasedFrameDecoder
import io.netty.handler.codec.string.StringDecoder
import io.netty.handler.codec.string.StringEncoder
import io.netty.util.CharsetUtil

class NettyServerInitializer(
    private val mListener: NettyServerListener<String>,//用于信息回调
    private val webSocketPath: String
) : ChannelInitializer<SocketChannel>() {
    override fun initChannel(ch: SocketChannel) {
        val pipeline = ch.pipeline()
        //监听连接激活和销毁 统计调用
        pipeline.addLast("active",ChannelActiveHandler(mListener))
        //选择使用普通Tcpsocket还是websocket长连接
        pipeline.addLast("socketChoose",SocketChooseHandler(webSocketPath))

        // 解码和编码应和服务端一致
        //字符串编解码
        pipeline.addLast("string_encoder", StringEncoder(CharsetUtil.UTF_8))
        //下面两个组合可以以换行符为结束 来结束一个数据包的读取
        //'\n'换行或者'\r\n'回车
        pipeline.addLast("linebased", LineBasedFrameDecoder(1024))
        // Order matters: LineBasedFrameDecoder splits the byte stream at \n or \r\n and strips the
        // delimiter, so StringDecoder turns exactly one line into one String. A line over 1024
        // bytes without a delimiter raises TooLongFrameException, which reaches
        // CustomerServerHandler and closes the connection.
        pipeline.addLast("string_decoder", StringDecoder(CharsetUtil.UTF_8))
        //业务处理
        pipeline.addLast("commonhandler", CustomerServerHandler(mListener))
    }

}
