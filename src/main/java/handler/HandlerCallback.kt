package handler

import android.os.Handler
import android.os.Message

/**
 * Main-looper callback of an owner, picked by kind. No message is handled here, so the handler's
 * own handleMessage runs.
 */
class HandlerCallback(private val kind: Int, private val owner: Any) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        return false
    }
}
