/*
 * Queue entry for TrampolineWorker, ordered so the PriorityBlockingQueue hands out the earliest
 * execTime first; disposed lets a queued entry be skipped without removing it.
 */
package app.scheduler;

public final class PrioritizedTask implements Comparable {
   public final long execTime;
   public final int sequence;
   public final Runnable task;
   public volatile boolean disposed;

   public PrioritizedTask(Runnable task, Long execTime, int sequence) {
      this.task = task;
      this.execTime = execTime;
      this.sequence = sequence;
   }

   // orders by execution time first, then by insertion sequence
   @Override
   public final int compareTo(Object other) {
      PrioritizedTask that = (PrioritizedTask) other;
      long time = execTime;
      long otherTime = that.execTime;
      int result = 0;
      int order;
      if (time < otherTime) {
         order = -1;
      } else if (time > otherTime) {
         order = 1;
      } else {
         order = 0;
      }

      // Ties on time fall back to the insertion sequence, so entries (100, 2) and (100, 1) run as
      // sequence 1 then 2, keeping submission order for equal times.
      if (order == 0) {
         int seq = sequence;
         int otherSeq = that.sequence;
         if (seq < otherSeq) {
            result = -1;
         } else if (seq > otherSeq) {
            result = 1;
         }

         order = result;
      }

      return order;
   }
}
