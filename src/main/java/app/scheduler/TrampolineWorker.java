/*
 * Worker that runs tasks on whichever thread enqueues first, draining a priority queue ordered by
 * time then sequence. Later callers only add their task and get a handle that can remove it;
 * delayed tasks are wrapped in DelayedRunnable, which sleeps until due.
 */
package app.scheduler;

import concurrency.Worker;
import handles.ActionHandle;
import handles.CancellableHandle;
import disposables.EmptyDisposable;
import tasks.ScheduledRunnable;
import app.core.QueueRemover;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TrampolineWorker extends Worker {
   public final PriorityBlockingQueue<PrioritizedTask> queue;
   public final AtomicInteger wip;
   public final AtomicInteger counter;
   public volatile boolean disposed;

   public TrampolineWorker() {
      queue = new PriorityBlockingQueue<>();
      wip = new AtomicInteger();
      counter = new AtomicInteger();
   }

   @Override
   public final CancellableHandle schedule(Runnable action, long delay, TimeUnit unit) {
      long now = now(TimeUnit.MILLISECONDS);
      long delayMillis = unit.toMillis(delay);
      return this.enqueue(new DelayedRunnable(action, this, now + delayMillis), now + unit.toMillis(delay));
   }

   @Override
   public final void dispose() {
      disposed = true;
   }

   @Override
   public final void schedule(ScheduledRunnable action) {
      this.enqueue(action, now(TimeUnit.MILLISECONDS));
   }

   public final CancellableHandle enqueue(Runnable action, long execTime) {
      if (disposed) {
         return EmptyDisposable.INSTANCE;
      } else {
         // The counter gives each task a rising sequence so equal times keep submission order.
         PrioritizedTask task = new PrioritizedTask(action, execTime, counter.incrementAndGet());
         queue.add(task);
         // only the first caller drains the queue; others get a handle to remove their task
         if (wip.getAndIncrement() != 0) {
            QueueRemover remover = new QueueRemover(this, task, 14);
            return new ActionHandle(remover);
         } else {
            int missed = 1;
            while (!disposed) {
               PrioritizedTask polled = queue.poll();
               if (polled == null) {
                  // missed counts the enqueues this drain has accounted for; e.g. if B enqueues
                  // while A drains, wip becomes 2, the first empty poll leaves 1 so the loop runs
                  // again, and the next empty poll brings it to 0 and ends the drain.
                  missed = wip.addAndGet(-missed);
                  if (missed == 0) {
                     return EmptyDisposable.INSTANCE;
                  }
               } else if (!polled.disposed) {
                  polled.task.run();
               }
            }

            // Once disposed, the drainer discards every queued task that has not run.
            queue.clear();
            return EmptyDisposable.INSTANCE;
         }
      }
   }
}
