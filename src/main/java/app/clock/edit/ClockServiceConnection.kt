package app.clock.edit

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import bus.ClockViewHolder
import nian.so.clock.ClockManager

class ClockServiceConnection(val dream: BelmeTraFragment) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        // The bound binder must be a ClockManager; any other binder throws ClassCastException here.
        val binder = service as ClockManager
        dream.clockServiceBinder = binder
        binder.getService()?.runningClock = ClockViewHolder(16, dream)
    }

    override fun onServiceDisconnected(name: ComponentName) {
    }
}
