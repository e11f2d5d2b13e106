/*
 * Pairs a client IP and short id with its Netty channel; every field is nullable.
 */
package nian.so.tcpserver

import io.netty.channel.Channel

data class ClientChanel(
    var clientIp: String?,
    var channel: Channel?,
    var shortId: String?
)
