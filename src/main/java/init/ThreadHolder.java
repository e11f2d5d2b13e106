/*
 * Holds one ThreadScheduler, created when this class is first initialized and shared through the
 * static field.
 */
package init;

import scheduler.ThreadScheduler;

public abstract class ThreadHolder {
  public static final ThreadScheduler scheduler = new ThreadScheduler();
}
