/*
 * RecyclerView adapter that shows one row for each entry in the shared NettyServer.clients
 * collection, reading that collection directly on every count and bind.
 */
package nian.so.tcpserver

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import sa.nian.so.R

class ClientConnectRecyclerViewAdapter(val activity: Activity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The entry at this position must be a String, or the cast throws ClassCastException during
     * binding.
     */
    private fun getValueAt(position: Int): String {
        return NettyServer.clients[position] as String
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_server_client, parent, false)
        return ViewHolderClient(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val client = getValueAt(position)
        val clientConnectHolder = holder as ViewHolderClient
        // Each row shows the client value followed by a fixed connected label.
        clientConnectHolder.client.text = "$client -从机已连接到主机"
    }

    override fun getItemCount(): Int {
        return NettyServer.clients.size
    }

}
