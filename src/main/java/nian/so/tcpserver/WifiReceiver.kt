package nian.so.tcpserver

/**
 * Whether the device is on WiFi (1) or not (0), as last seen by the server page. The LAN server
 * starts only on WiFi.
 */
object WifiReceiver {
    @Volatile
    private var wifi = 0

    fun setWifi(state: Int) {
        wifi = state
    }

    fun isWifi(): Int = wifi
}
