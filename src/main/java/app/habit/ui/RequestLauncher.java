package app.habit.ui;

import coroutines.AppDispatchers;
import coroutines.CoroutineLauncher;

public final class RequestLauncher {
   public static final RequestLauncher INSTANCE = new RequestLauncher();

   /**
    * Each launch has its own try, so a failure starting the first still lets the second start.
    * Failures are only printed.
    */
   public static void launchRequests() {
      try {
         CoroutineLauncher.launch(CoroutineLauncher.getScope(), AppDispatchers.dispatcher, new HabitReminderScheduler(2, null), 2);
      } catch (Exception e) {
         e.printStackTrace();
      }

      try {
         CoroutineLauncher.launch(CoroutineLauncher.getScope(), AppDispatchers.dispatcher, new ReminderScheduler(2, null), 2);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
