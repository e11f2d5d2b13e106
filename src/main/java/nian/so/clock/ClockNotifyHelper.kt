package nian.so.clock

import android.app.NotificationManager
import android.app.Service

/**
 * What ClockService's ticking notification is built with: the service, its notification manager
 * and a silent vibration pattern.
 */
class ClockNotifyHelper(val service: Service) {
    val manager: NotificationManager = service.getSystemService(Service.NOTIFICATION_SERVICE) as NotificationManager
    val vibratePattern = longArrayOf(0)
}
