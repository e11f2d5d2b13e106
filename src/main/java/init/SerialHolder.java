/*
 * Holds one SerialScheduler, created when this class is first initialized and shared through the
 * static field.
 */
package init;

import scheduler.SerialScheduler;

public abstract class SerialHolder {
  public static final SerialScheduler scheduler = new SerialScheduler();
}
