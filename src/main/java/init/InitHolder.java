/*
 * When this class initializes, it passes a supplier for each of the four schedulers to c_2.d and
 * keeps only the serial and thread results, as SERIAL and THREAD.
 */
package init;

import deferred.DeferredValue;

import scheduler.SchedulerConfig;

public abstract class InitHolder {
  public static final DeferredValue SERIAL;
  public static final DeferredValue THREAD;

  static {
    // The results for ids 3 and 2 are discarded; only the calls for ids 0 and 1 are stored.
    com.bumptech.glide.c_2.d(new HolderSupplier(3));
    SERIAL = com.bumptech.glide.c_2.d(new HolderSupplier(0));
    THREAD = com.bumptech.glide.c_2.d(new HolderSupplier(1));
    // 値は使わず読み出すだけ
    int config = SchedulerConfig.value;
    com.bumptech.glide.c_2.d(new HolderSupplier(2));
  }
}
