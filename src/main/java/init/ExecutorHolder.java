/*
 * Holds one ExecutorScheduler, created when this class is first initialized and shared through the
 * static field.
 */
package init;

import scheduler.ExecutorScheduler;

public abstract class ExecutorHolder {
  public static final ExecutorScheduler scheduler = new ExecutorScheduler();
}
