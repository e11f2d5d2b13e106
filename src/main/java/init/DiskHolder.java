/*
 * Holds one SingleScheduler, created when this class is first initialized and shared through the
 * static field.
 */
package init;

import app.scheduler.SingleScheduler;

public abstract class DiskHolder {
  public static final SingleScheduler scheduler = new SingleScheduler();
}
