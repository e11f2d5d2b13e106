/*
 * Pairs a step with a time; the step is fixed while the time can be reassigned.
 */
package app.habit.ui;

import nian.so.model.Step;

public final class StepWithTime {
   public long time;
   public final Step step;

   public StepWithTime(Step step, long time) {
      this.time = time;
      this.step = step;
   }
}
