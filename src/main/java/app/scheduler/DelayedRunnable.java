/*
 * Wraps an action so it runs no earlier than execTime on the TrampolineWorker's draining thread,
 * sleeping that thread until then and skipping the action once the worker is disposed.
 */
package app.scheduler;

import concurrency.Worker;

import java.util.concurrent.TimeUnit;

public final class DelayedRunnable implements Runnable {
   public final Runnable action;
   public final TrampolineWorker worker;
   public final long execTime;

   public DelayedRunnable(Runnable action, TrampolineWorker worker, long execTime) {
      this.action = action;
      this.worker = worker;
      this.execTime = execTime;
   }

   @Override
   public final void run() {
      if (!worker.disposed) {
         TrampolineWorker current = worker;
         TimeUnit unit = TimeUnit.MILLISECONDS;
         current.getClass();
         final long now = Worker.now(unit);
         final long min = execTime;
         long delay;
         // wait until the scheduled time has come
         if (min > now) {
            delay = min - now;

            try {
               // The sleep blocks the thread draining the worker's queue, so later tasks wait
               // behind it.
               Thread.sleep(delay);
            } catch (InterruptedException e) {
               // On interrupt the flag is restored and the action is dropped.
               Thread.currentThread().interrupt();
               com.bumptech.glide.c_2.t(e);
               return;
            }
         }

         if (!worker.disposed) {
            action.run();
         }
      }
   }
}
