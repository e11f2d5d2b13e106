/*
 * Fills each home-screen widget instance with a randomly chosen pet image. Tapping the image opens
 * NewStepA for the user's notify-pet dream. The dream id is read once per update and shared by all
 * widget ids, while each widget gets its own random image, intent and PendingIntent.
 */
package nian.so.view.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Random;

import nian.so.view.PetStore;
import nian.so.R;
import nian.so.helper.ContextExtKt;
import nian.so.view.NewStepA;

public final class WidgetProvider extends AppWidgetProvider {
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // These checks run after super, so a call with any null argument returns without updating
        // any widget.
        if (context == null) return;
        if (appWidgetIds == null) return;
        if (appWidgetManager == null) return;

        long dreamId = ContextExtKt.getUserNotifyPetDreamId(context);
        for (int appWidgetId : appWidgetIds) {

            Intent intent = new Intent(context, NewStepA.class);
            intent.putExtra("dreamId", dreamId);
            // The come4 extra set to desk identifies the widget as the source for NewStepA;
            // NEW_TASK is needed because the activity starts from outside an activity.
            intent.putExtra("come4", "desk");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_pet_053);

            int[] drawables = PetStore.INSTANCE.getPets();
            // pick one of the 15 drawables at random, falling back to the 8th
            int resId = new Random().nextInt(15) % 15 + 1;
            // As computed above, resId ranges from 1 to 15; for example, nextInt returning 0 gives
            // 1, which reads drawables[0], and 14 gives 15, which reads drawables[14].
            if (resId < 1 || resId >= 16) {
                resId = 8;
            }
            // The array needs at least 15 entries, or the index throws.
            views.setImageViewResource(R.id.small_drawable, drawables[resId - 1]);

            // The request code is uptime truncated to int, so PendingIntents created at different
            // moments use different codes; the flag marks the PendingIntent as mutable.
            views.setOnClickPendingIntent(R.id.small_drawable,
                    PendingIntent.getActivity(context,
                            (int) SystemClock.uptimeMillis(),
                            intent,
                            PendingIntent.FLAG_MUTABLE));


            // Each widget id is pushed its own RemoteViews, so instances can show different pets.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
