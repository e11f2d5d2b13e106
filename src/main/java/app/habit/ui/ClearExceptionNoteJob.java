/*
 * Coroutine body that clears the owning DreamHabitFragment's dream, marks the fragment abnormal
 * and shows a fixed toast. invoke builds a fresh copy through create, runs its invokeSuspend at
 * once and returns Unit, so the body never suspends and its own result is dropped.
 */
package app.habit.ui;

import coroutines.CoroutineScope;
import app.coroutine.CoroutineSingletons;
import app.coroutine.base.LambdaContinuation;
import app.coroutines.context.Continuation;
import app.types.Unit;
import callbacks.TwoArgFunction;
import nian.so.App;
import toast.Toasts;

public final class ClearExceptionNoteJob extends LambdaContinuation implements TwoArgFunction {
   public final DreamHabitFragment owner;

   public ClearExceptionNoteJob(DreamHabitFragment owner, Continuation completion) {
      super(2, completion);
      this.owner = owner;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ClearExceptionNoteJob(owner, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      // create ignores the scope argument; each call makes a new job bound to the same fragment.
      ClearExceptionNoteJob job = (ClearExceptionNoteJob) create((CoroutineScope) scope, (Continuation) completion);
      Unit unit = Unit.INSTANCE;
      job.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      com.bumptech.glide.e_2.X(result);
      DreamHabitFragment fragment = this.owner;
      // The dream is cleared and the abnormal flag set before the message is shown, so the
      // fragment already holds no dream when the toast appears.
      fragment.dream = null;
      fragment.abnormal = true;
      App app = App.instance;
      Toasts.show(0, "\u8bf7\u5220\u9664\u8be5\u5f02\u5e38\u8bb0\u672c");
      return Unit.INSTANCE;
   }
}
