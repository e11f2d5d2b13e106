package app.clock.edit

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

class ClockServiceConnection(val dream: BelmeTraFragment) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        // The bound binder must be a ClickLambda; any other binder throws ClassCastException here.
        val binder = service as ClickLambda
        dream.clockServiceBinder = binder
        binder.clockService?.runningClock = ClockViewHolder(16, dream)
    }

    override fun onServiceDisconnected(name: ComponentName) {
    }
}
