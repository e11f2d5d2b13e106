/*
 * Coroutine body that calls initDaoSession on the NianStore instance. invoke makes a copy through
 * create, runs its invokeSuspend straight away and returns Unit rather than that method's result.
 */
package app.habit.ui;

import coroutines.CoroutineScope;
import app.coroutine.CoroutineSingletons;
import app.coroutine.base.LambdaContinuation;
import app.coroutines.context.Continuation;
import app.types.Unit;
import callbacks.TwoArgFunction;
import nian.so.model.NianStore;

public final class InitDbCoroutine extends LambdaContinuation implements TwoArgFunction {
   public InitDbCoroutine(int arity, Continuation completion) {
      super(arity, completion);
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      // Whatever arity this instance was built with, each copy from create gets arity 2, the
      // number of arguments invoke accepts.
      return new InitDbCoroutine(2, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      InitDbCoroutine coroutine = (InitDbCoroutine) create((CoroutineScope) scope, (Continuation) completion);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      com.bumptech.glide.e_2.X(result);
      NianStore.getInstance().initDaoSession();
      return Unit.INSTANCE;
   }
}
