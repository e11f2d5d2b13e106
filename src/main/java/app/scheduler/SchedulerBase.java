/*
 * Abstract Scheduler that only adds a DEFAULT_PRIORITY constant of zero.
 */
package app.scheduler;

import concurrency.Scheduler;

public abstract class SchedulerBase extends Scheduler {
   public static final int DEFAULT_PRIORITY;

   static {
      DEFAULT_PRIORITY = 0;
   }
}
