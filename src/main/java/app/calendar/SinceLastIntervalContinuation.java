/*
 * A coroutine body that writes a message into the calendar fragment's empty-state text view,
 * giving the days since the last occurrence and the days left until the next one. It works like
 * SinceLastContinuation except for its wording. Both counts are fixed at construction and copied
 * by create, and invoke runs the body at once and returns Unit.
 */
package app.calendar;

import scope.CoroutineScope;

import app.coroutine.CoroutineSingletons;
import app.coroutine.base.LambdaContinuation;
import app.coroutines.context.Continuation;
import app.types.Unit;

import callbacks.TwoArgFunction;

/**
 * 前回からの日数と次回までの日数を表示するコルーチン処理。
 */
public final class SinceLastIntervalContinuation extends LambdaContinuation implements TwoArgFunction {
  public final CalendarFragment owner;
  public final int sinceDays;
  public final int intervalDays;

  public SinceLastIntervalContinuation(CalendarFragment owner, int sinceDays, int intervalDays, Continuation continuation) {
    super(2, continuation);
    this.owner = owner;
    this.sinceDays = sinceDays;
    this.intervalDays = intervalDays;
  }

  @Override
  public final Continuation create(Object obj, Continuation continuation) {
    return new SinceLastIntervalContinuation(this.owner, this.sinceDays, this.intervalDays, continuation);
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    // The copy is bound to the given continuation; its invokeSuspend result is thrown away and
    // Unit is returned.
    SinceLastIntervalContinuation fragment = (SinceLastIntervalContinuation) create((CoroutineScope) scope, (Continuation) continuation);
    Unit unit = Unit.INSTANCE;
    fragment.invokeSuspend(unit);
    return unit;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    CoroutineSingletons _coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    kotlin.ResultKt.throwOnFailure(obj);
    // With sinceDays 20 and intervalDays 8 the text becomes 距上次 20 天，距下次 8 天, with no 超 because
    // this message counts down to the next date.
    this.owner.getEmptyText().setText("距上次 " + this.sinceDays + " 天，距下次 " + this.intervalDays + " 天");
    return Unit.INSTANCE;
  }
}
