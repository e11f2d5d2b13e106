/*
 * A coroutine body that clears the list fragment's items and refills them with the records of the
 * repository held in its nightMode value. invoke uses create to build a fresh instance bound to
 * the given continuation and then runs invokeSuspend at once. That body never suspends and returns
 * the boolean result of addAll.
 */
package app.calendar;

import scope.CoroutineScope;

import app.coroutine.CoroutineSingletons;
import app.coroutine.base.LambdaContinuation;
import app.coroutines.context.Continuation;
import app.types.Unit;

import callbacks.TwoArgFunction;

/**
 * フラグメントの一覧をリポジトリの内容で置き換えるコルーチン処理。
 */
public final class RefreshTagsContinuation extends LambdaContinuation implements TwoArgFunction {
  public final CalendarListFragment owner;

  public RefreshTagsContinuation(CalendarListFragment owner, Continuation continuation) {
    super(2, continuation);
    this.owner = owner;
  }

  @Override
  public final Continuation create(Object obj, Continuation continuation) {
    return new RefreshTagsContinuation(this.owner, continuation);
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    return ((RefreshTagsContinuation) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    CoroutineSingletons _coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    // Rethrows if the value passed in carries a failure, before the list is touched.
    kotlin.ResultKt.throwOnFailure(obj);
    CalendarListFragment fragment = this.owner;
    // Clearing first means the list ends up holding only the repository records, with nothing left
    // over from an earlier fill.
    fragment.items.clear();
    return fragment.items.addAll(
        ((MenstruationRepository) fragment.nightMode.getValue()).records);
  }
}
