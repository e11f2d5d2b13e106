/*
 * Continuation for HabitCalendarFragment.awaitAndRefresh: it keeps the label and resumed result
 * for that method's state machine, and on resumption calls the method again with itself.
 */
package app.habit.ui;

import app.coroutine.base.InterceptedContinuation;

public final class DreamContinuation extends InterceptedContinuation {
   public int label;
   public Object result;
   public final HabitCalendarFragment owner2;
   public HabitCalendarFragment owner;

   public DreamContinuation(HabitCalendarFragment owner2, InterceptedContinuation completion) {
      super(completion);
      this.owner2 = owner2;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // mark this call as a resumption
      label |= Integer.MIN_VALUE;
      return owner2.awaitAndRefresh(this);
   }
}
