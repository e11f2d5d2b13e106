/*
 * Scheduler backed by one single-thread scheduled executor held in an AtomicReference;
 * scheduleDirect and schedulePeriodicallyDirect submit to it, and createWorker hands the same
 * executor to each worker it builds. A rejected submission is reported and turned into
 * EmptyDisposable instead of being thrown.
 */
package app.scheduler;

import concurrency.Scheduler;
import concurrency.Worker;
import handles.CancellableHandle;
import disposables.EmptyDisposable;
import tasks.DataRefresher;

import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class SingleScheduler extends Scheduler {
   public static final DreamStatsInitializer threadFactory;
   public final AtomicReference<ScheduledExecutorService> executor = new AtomicReference<>();

   static {
      Executors.newScheduledThreadPool(0).shutdown();
      // The thread priority comes from the rx2.single-priority system property, default 5, clamped
      // to 1..10: a value of 20 gives 10 and 0 gives 1.
      int priority = Math.max(1, Math.min(10, Integer.getInteger("rx2.single-priority", 5).intValue()));
      threadFactory = new DreamStatsInitializer(priority, "RxSingleScheduler", true);
   }

   public SingleScheduler() {
      boolean enabled = ClockInfoFragment.enabled;
      ScheduledExecutorService service = Executors.newScheduledThreadPool(1, threadFactory);
      // The new executor is recorded in ClockInfoFragment.executors only while that class's
      // enabled flag is set.
      if (ClockInfoFragment.enabled && service instanceof ScheduledThreadPoolExecutor poolExecutor) {
         ClockInfoFragment.executors.put(poolExecutor, service);
      }

      this.executor.lazySet(service);
   }

   @Override
   public final Worker createWorker() {
      return new ClickLambda(executor.get());
   }

   @Override
   public final CancellableHandle scheduleDirect(Runnable runnable, long delay, TimeUnit unit) {
      AlertViewHolder task = new AlertViewHolder(runnable);
      try {
         // A zero or negative delay submits the task to run as soon as the thread is free instead
         // of scheduling it.
         if (delay <= 0L) {
            task.setFuture(executor.get().submit(task));
         } else {
            task.setFuture(executor.get().schedule(task, delay, unit));
         }

         return task;
      } catch (RejectedExecutionException e) {
         com.bumptech.glide.c_2.t(e);
         return EmptyDisposable.INSTANCE;
      }
   }

   @Override
   public final CancellableHandle schedulePeriodicallyDirect(DataRefresher runnable, long delay, long period, TimeUnit unit) {
      EmptyDisposable empty = EmptyDisposable.INSTANCE;
      // scheduleAtFixedRate rejects a period of zero or less with IllegalArgumentException, so
      // such a request runs the task once, immediately or after the delay.
      if (period <= 0L) {
         ScheduledExecutorService service = executor.get();
         ScheduledDirectTask task = new ScheduledDirectTask(runnable, service);

         try {
            if (delay <= 0L) {
               task.setFuture(service.submit(task));
            } else {
               task.setFuture(service.schedule(task, delay, unit));
            }

            return task;
         } catch (RejectedExecutionException e) {
            com.bumptech.glide.c_2.t(e);
            return empty;
         }
      } else {
         ScheduledPeriodicTask periodicTask = new ScheduledPeriodicTask(runnable);

         try {
            // With one thread, fixed-rate runs never overlap; a run that overruns its period
            // delays the next one.
            periodicTask.setFuture(executor.get().scheduleAtFixedRate(periodicTask, delay, period, unit));
            return periodicTask;
         } catch (RejectedExecutionException e) {
            com.bumptech.glide.c_2.t(e);
            return empty;
         }
      }
   }
}
