/*
 * Coroutine body that schedules one reminder through ReminderHelper.scheduleReminder with the
 * stored dream, time and enabled flag. create copies all five captured values into a new instance,
 * and invoke runs the body at once and returns Unit.
 */
package app.habit.ui;

import coroutines.CoroutineScope;
import app.coroutine.CoroutineSingletons;
import app.coroutine.base.LambdaContinuation;
import app.coroutines.context.Continuation;
import app.types.Unit;
import callbacks.TwoArgFunction;

import java.util.HashSet;

import nian.so.habit.ReminderReceiver;
import nian.so.model.Dream;

public final class ReminderCoroutine extends LambdaContinuation implements TwoArgFunction {
   public final Dream dream;
   public final ReminderReceiver receiver;
   public final Dream nextDream;
   public final long time;
   public final boolean enabled;

   public ReminderCoroutine(Dream dream, ReminderReceiver receiver, Dream nextDream, long time, boolean enabled, Continuation completion) {
      super(2, completion);
      this.dream = dream;
      this.receiver = receiver;
      this.nextDream = nextDream;
      this.time = time;
      this.enabled = enabled;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      long time = this.time;
      boolean enabled = this.enabled;
      return new ReminderCoroutine(dream, receiver, nextDream, time, enabled, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      ReminderCoroutine coroutine = (ReminderCoroutine) create((CoroutineScope) scope, (Continuation) completion);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      com.bumptech.glide.e_2.X(result);
      HashSet ids = ReminderHelper.ids;
      int defaultId = ReminderReceiver.DEFAULT_ID;
      // getClass on receiver throws NullPointerException when it is null, so a missing receiver
      // fails here before anything is scheduled.
      receiver.getClass();
      Long id = nextDream.getId();
      // derive an int request code from the dream id
      int requestCode = id == null ? 0 : (int) (id.longValue() % Integer.MAX_VALUE);
      ReminderHelper.scheduleReminder(dream, requestCode, time, enabled);
      return Unit.INSTANCE;
   }
}
