/*
 * Routes clock notification broadcasts to ClockService. A stop broadcast with a positive dream id
 * and non-empty name starts the service with action code 2 and those extras, as a foreground start
 * on Android O and later; otherwise it toasts the values. An error-stop broadcast starts the
 * service with that action on the intent. A null context, intent or action, or any other action,
 * does nothing.
 */
package nian.so.clock;

import androidx.core.content.ContextCompat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.util2.AppLogHelper;

import strings.StringUtils;

public final class ClockNotificationReceive extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {

                // The hash is compared first and equals then confirms the exact string, so a
                // different action sharing a hash is ignored.
                int hashCode = action.hashCode();
                if (hashCode != 41478563) {
                    if (hashCode == 954178892 && action.equals("nian.so.clock.notify_stop")) {

                        // A missing id defaults to -1, which fails the positive check below and
                        // leads to the toast.
                        long longExtra = intent.getLongExtra("dreamId", -1);
                        String dreamName = intent.getStringExtra("dreamName");
                        if (dreamName == null) {
                            // A null name becomes empty so the check below rejects it and the
                            // toast shows an empty name.
                            dreamName = "";
                        }

                        if (longExtra > 0 && !StringUtils.isEmpty(dreamName)) {
                            Intent clockIntent = new Intent(context, ClockService.class);
                            clockIntent.putExtra("action", 2);
                            clockIntent.putExtra("dreamId", longExtra);
                            clockIntent.putExtra("dreamName", dreamName);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                ContextCompat.startForegroundService(context, clockIntent);
                            } else {
                                context.startService(clockIntent);
                            }
                        } else {
                            AppLogHelper.showToast(0, "id=" + longExtra + ",name=" + dreamName);
                        }

                    }
                } else if (action.equals("nian.so.clock.notify_error_stop")) {
                    Intent clockIntent = new Intent(context, ClockService.class);
                    clockIntent.setAction("nian.so.clock.notify_error_stop");
                    context.startService(clockIntent);
                }
            }
        }

    }
}
