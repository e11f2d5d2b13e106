/*
 * Fills every placed instance of the plain launcher widget with a randomly chosen pet image that
 * opens NewStepA when tapped. onUpdate returns early if any argument is null. Otherwise it builds
 * fresh RemoteViews for each widget id, picks an image through randomPet and pushes the views to
 * the manager, so each refresh can show a different pet.
 */
package nian.so.view

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import java.util.Random

import sa.nian.so.R

class WidgetProvider : AppWidgetProvider() {

    /**
     * Fifteen image resources; randomPet's result minus one indexes into them.
     */
    private val array = arrayOf(
        R.mipmap.ic_launcher_pet1,
        R.mipmap.ic_launcher_pet4,
        R.mipmap.ic_launcher_pet7,
        R.mipmap.ic_launcher_pet10,
        R.mipmap.ic_launcher_pet13,
        R.mipmap.ic_launcher_pet16,
        R.mipmap.ic_launcher_pet19,
        R.mipmap.ic_launcher_pet22,
        R.mipmap.ic_launcher_pet25,
        R.mipmap.ic_launcher_pet28,
        R.mipmap.ic_launcher_pet31,
        R.mipmap.ic_launcher_pet34,
        R.mipmap.ic_launcher_pet37,
        R.mipmap.ic_launcher_pet40,
        R.mipmap.ic_launcher_pet43
    )

    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        if (context == null) return
        if (appWidgetIds == null) return
        if (appWidgetManager == null) return

        for (widgetId in appWidgetIds) {

            // FLAG_ACTIVITY_NEW_TASK is needed because the context a receiver gets is not an
            // activity.
            val intent = Intent(context, NewStepA::class.java)
            intent.putExtra(NewStepA.STEP_DREAMID, -1L)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            val views = RemoteViews(context.packageName, R.layout.app_widget)
            views.setImageViewResource(R.id.widget_txt, array[randomPet() - 1])

            // Every instance uses request code 0 and the same intent, so they share one
            // PendingIntent; FLAG_UPDATE_CURRENT refreshes its extras.
            views.setOnClickPendingIntent(R.id.widget_txt, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))

            appWidgetManager.updateAppWidget(widgetId, views)
        }
    }

    // Returns a pet number in 1..15, falling back to 8
    private fun randomPet(): Int {
        // nextInt(15) gives 0..14, and index maps that to 1..15. For example, 0 becomes 1 and
        // array index 0, while 14 becomes 15 and array index 14.
        val x = Random().nextInt(15)
        val index = x % 15 + 1
        return when (index) {
            in 1..15 -> index
            else -> 8
        }
    }

}
