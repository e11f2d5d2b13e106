/*
 * Marks a JobInfo builder as expedited, changing it in place and returning nothing.
 */
package app.habit.ui;

import android.app.job.JobInfo;

public abstract class JobInfoUtils {
   public static void makeExpedited(JobInfo.Builder builder) {
      builder.setExpedited(true);
   }
}
