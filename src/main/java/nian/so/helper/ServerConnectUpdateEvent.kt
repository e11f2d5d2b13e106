/*
 * Event value pairing a connection flag with the Netty channel concerned.
 */
package nian.so.helper

import io.netty.channel.Channel

data class ServerConnectUpdateEvent(val connect: Boolean, val channel: Channel)
