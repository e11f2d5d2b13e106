/*
 * Stops the Netty server on any broadcast delivered to it, whatever its action.
 */
package nian.so.tcpserver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NianTcpActionReceive(): BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        NettyServer.disconnect()
    }
}
