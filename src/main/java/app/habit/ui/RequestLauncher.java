package app.habit.ui;

import nian.so.habit.ReminderStore;

public final class RequestLauncher {
   public static final RequestLauncher INSTANCE = new RequestLauncher();

   /**
    * ReminderStore schedules habit and countdown reminders each in its own try. Failures are
    * only printed.
    */
   public static void launchRequests() {
      try {
         ReminderStore.INSTANCE.scheduleAll();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
