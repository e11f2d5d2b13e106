/*
 * Turns the owning DreamHabitFragment's checked day offsets into runs of consecutive days and
 * stores them in its linked step day list. The offsets are deduplicated and sorted, each run is
 * passed to the fragment's addLinkedStepDay, and every stored entry then gets its diff divided by
 * the fragment's maximum run length as its percent. The list ends up reversed. invoke runs the
 * body at once and returns Unit.
 */
package app.habit.ui;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import app.coroutine.base.LambdaContinuation;
import kotlin.coroutines.Continuation;
import app.sort.ItemComparator;
import kotlin.ResultKt;
import kotlin.Unit;
import callbacks.TwoArgFunction;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.LinkedList;

import nian.so.habit.LinkedStepDay;

public final class ComputeStepDaysCoroutine extends LambdaContinuation implements TwoArgFunction {
   public final DreamHabitFragment owner;

   public ComputeStepDaysCoroutine(DreamHabitFragment owner, Continuation completion) {
      super(2, completion);
      this.owner = owner;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ComputeStepDaysCoroutine(owner, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      ComputeStepDaysCoroutine coroutine = (ComputeStepDaysCoroutine) create((CoroutineScope) scope, (Continuation) completion);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
      ResultKt.throwOnFailure(result);
      DreamHabitFragment fragment = this.owner;
      // Resetting the maximum to 1 before grouping discards the value left from an earlier pass.
      fragment.setMaxLinkedLength(1L);
      ArrayList days = fragment.getCheckedDayOffsets();
      int size = days.size();
      ArrayList linkedDays = fragment.getLinkedStepDays();
      if (size > 0) {
         linkedDays.clear();
         ArrayList single = new ArrayList<>();
         ArrayList sorted = new ArrayList<>();
         sorted.addAll(CollectionsKt.distinct(days));
         if (sorted.size() > 1) {
            CollectionsKt.sortWith(sorted, new ItemComparator(13));
         }

         // The branch is chosen by the count before deduplication, so offsets [5, 5] take the
         // grouping path below, where 5 forms a one-day run that is added after the loop.
         if (size == 1) {
            single.add(new LinkedStepDay(((Number) sorted.get(0)).longValue(), ((Number) sorted.get(0)).longValue(),
                    1L, 0.0));
         } else {
            // group consecutive days into runs
            LinkedList run = new LinkedList<>();
            for (Number number : (ArrayList<Number>) sorted) {
               long day = number.longValue();
               if (run.isEmpty()) {
                  run.offer(new Long(day));
                  continue;
               }

               // A day joins the run only if it is exactly one more than the run's last day, so
               // grouping depends on the sorted order; e.g. [3, 4, 5, 9] sends run [3, 4, 5] to
               // addLinkedStepDay when 9 arrives, and 9 is then offered to the run.
               if (((Long) run.getLast()).longValue() + 1L == day) {
                  run.offer(new Long(day));
                  continue;
               }

               DreamHabitFragment.addLinkedStepDay(fragment, run);
               run.offer(new Long(day));
            }

            // The last run is never followed by a gap inside the loop, so it is added here.
            if (run.size() > 0) {
               DreamHabitFragment.addLinkedStepDay(fragment, run);
            }
         }

         linkedDays.addAll(single);
         for (LinkedStepDay linkedDay : (ArrayList<LinkedStepDay>) linkedDays) {
            linkedDay.setPercent((double) linkedDay.getDiff() / fragment.getMaxLinkedLength());
         }

         CollectionsKt.reverse(linkedDays);
      } else {
         linkedDays.clear();
      }

      return Unit.INSTANCE;
   }
}
