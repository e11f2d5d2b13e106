/*
 * Continuation for HabitCalendarFragment2.awaitLoad: it keeps the label and resumed result for
 * that method's state machine, and on resumption hands itself back to the method.
 */
package app.habit.ui;

import app.coroutine.base.InterceptedContinuation;

public final class StepContinuation extends InterceptedContinuation {
   public int label;
   public Object result;
   public final HabitCalendarFragment2 owner;
   public HabitCalendarFragment2 next;

   public StepContinuation(HabitCalendarFragment2 owner, InterceptedContinuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // mark this call as a resumption
      label |= Integer.MIN_VALUE;
      return owner.awaitLoad(this);
   }
}
