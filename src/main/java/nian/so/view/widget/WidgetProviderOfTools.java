package nian.so.view.widget;

import coroutine.CoroutineLauncher;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.RemoteViews;

import nian.so.R;
import nian.so.calendar.CalendarActivity;
import nian.so.habit.MainHabit;
import nian.so.helper.ContextExtKt;
import nian.so.tools.ToolsCenterActivity;
import nian.so.view.SearchA;
import app.widget.UpdateWidgetsCoroutineKt;

public final class WidgetProviderOfTools extends AppWidgetProvider {
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Any null argument ends the update before a layout is built or a coroutine is launched.
        if (context == null) return;
        if (appWidgetIds == null) return;
        if (appWidgetManager == null) return;

        RemoteViews views;
        int widgetStyleTodo = ContextExtKt.getWidgetStyleTodo(context);
        // Only style value 2 selects the white layout; every other value falls through to the
        // standard tools layout.
        if (widgetStyleTodo == 2) {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_tools_white_05f);
        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_tools_05e);
        }


        // calendar ===============================================================
        Intent intentCalendar = new Intent(context, CalendarActivity.class);
        // dreamId is stored as a long -1L, so a reader using getLongExtra gets -1 rather than its
        // default; an int -1 would be a different extra type.
        intentCalendar.putExtra("dreamId", -1L);
        intentCalendar.putExtra("come4", "launcher");
        intentCalendar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // habit ===============================================================


        Intent intentHabit = new Intent(context, MainHabit.class);
        intentHabit.putExtra("dreamId", -1L);
        // Of all the intents here, only the habit intent carries launch set to true.
        intentHabit.putExtra("launch", true);
        intentHabit.putExtra("come4", "launcher");
        intentHabit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // countdown ===============================================================

        Intent intentDate = new Intent(context, ToolsCenterActivity.class);
        intentDate.putExtra("dreamId", -1L);
        // Countdown and chat text share ToolsCenterActivity with the later tools and differ only
        // by this tag, so the tag strings must match what that activity expects.
        intentDate.putExtra("tag", "ToolsOfCountDown");
        intentDate.putExtra("come4", "launcher");
        intentDate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);


        // chat text
        Intent intentDialects = new Intent(context, ToolsCenterActivity.class);
        intentDialects.putExtra("dreamId", -1L);
        intentDialects.putExtra("tag", "chat_text");
        intentDialects.putExtra("come4", "launcher");
        intentDialects.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // reviews
        Intent intentReviews = new Intent(context, ToolsCenterActivity.class);
        // Reviews, progress, menstruation, moodHome and carton intents put no dreamId extra,
        // unlike the countdown and chat text intents above.
        intentReviews.putExtra("tag", "reviews");
        intentReviews.putExtra("come4", "launcher");
        intentReviews.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // progress
        Intent intentProgress = new Intent(context, ToolsCenterActivity.class);
        intentProgress.putExtra("tag", "progress");
        intentProgress.putExtra("come4", "launcher");
        intentProgress.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // menstruation
        Intent intentMenstruation = new Intent(context, ToolsCenterActivity.class);
        intentMenstruation.putExtra("tag", "menstruation");
        intentMenstruation.putExtra("come4", "launcher");
        intentMenstruation.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // moodHome
        Intent intentMoodHome = new Intent(context, ToolsCenterActivity.class);
        intentMoodHome.putExtra("tag", "moodHome");
        intentMoodHome.putExtra("come4", "launcher");
        intentMoodHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);


        // carton
        Intent intentRumi = new Intent(context, ToolsCenterActivity.class);
        intentRumi.putExtra("tag", "carton");
        intentRumi.putExtra("come4", "launcher");
        intentRumi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // search ===============================================================


        Intent intentSearch = new Intent(context, SearchA.class);
        // Search is the only intent with neither a dreamId nor a tag extra.
        intentSearch.putExtra("come4", "launcher");
        intentSearch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // One uptime base is computed before the lambda, so the ten codes are consecutive; for
        // example, base 5000 gives calendar 5000, habit 5001 and search 5009, one distinct code
        // per intent.
        final int requestCode = (int) SystemClock.uptimeMillis();
        // Each request code is passed right before its intent, in the same order as the intents
        // were built. The widget update runs inside the launched coroutine rather than directly in
        // onUpdate. The null and trailing 3 are passed to CoroutineLauncher.launch unchanged.
        CoroutineLauncher.launch(CoroutineLauncher.getScope(), null, (scope, continuation) -> UpdateWidgetsCoroutineKt.UpdateWidgetsCoroutine(
                        appWidgetIds,
                        views,
                        appWidgetManager,
                        context,
                        requestCode, intentCalendar,
                        requestCode + 1, intentHabit,
                        requestCode + 2, intentDate,
                        requestCode + 3, intentDialects,
                        requestCode + 4, intentReviews,
                        requestCode + 5, intentProgress,
                        requestCode + 6, intentMenstruation,
                        requestCode + 7, intentMoodHome,
                        requestCode + 8, intentRumi,
                        requestCode + 9, intentSearch,
                        continuation
                ), 3
        );
    }
}
