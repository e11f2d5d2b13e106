/*
 * A Callable that returns one of four shared schedulers chosen by id: 0 gives SerialHolder's, 1
 * ThreadHolder's, 2 ExecutorHolder's, and 3 or any other value DiskHolder's. Reading the field
 * inside call initializes that holder class on first use.
 */
package init;

import java.util.concurrent.Callable;

public final class HolderSupplier implements Callable {
  public final int id;

  public HolderSupplier(int p) {
    this.id = p;
  }

  @Override
  public final Object call() {
      switch (this.id) {
          case 0:
              return SerialHolder.scheduler;
          case 1:
              return ThreadHolder.scheduler;
          case 2:
              return ExecutorHolder.scheduler;
          case 3:
          default:
              return DiskHolder.scheduler;
      }
  }
}
