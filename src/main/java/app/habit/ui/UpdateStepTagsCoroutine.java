/*
 * Replaces the tags in a stored step's menu with those from a TagListEvent: the step is found by
 * the habit entry's step id, its menu is read, given the new tags and serialized to JSON into
 * sExt1, and the step is saved. invoke runs the body at once and returns Unit.
 */
package app.habit.ui;

import kotlinx.coroutines.CoroutineScope;
import app.core.CommonHelpers;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import app.coroutine.base.LambdaContinuation;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import callbacks.TwoArgFunction;
import nian.so.event.TagListEvent;
import nian.so.habit.HabitInfo;
import nian.so.helper.GsonHelper;
import nian.so.model.DatasKt;
import nian.so.model.NianStoreExtKt;
import nian.so.model.Step;
import nian.so.model.StepMenu;

public final class UpdateStepTagsCoroutine extends LambdaContinuation implements TwoArgFunction {
   public final HabitInfo info;
   public final TagListEvent event;

   public UpdateStepTagsCoroutine(HabitInfo info, TagListEvent event, Continuation completion) {
      super(2, completion);
      this.info = info;
      this.event = event;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new UpdateStepTagsCoroutine(info, event, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      UpdateStepTagsCoroutine coroutine = (UpdateStepTagsCoroutine) create((CoroutineScope) scope, (Continuation) completion);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
      Step step = NianStoreExtKt.queryStepById(CommonHelpers.getStore(result, "getInstance(...)"), info.getStepId());
      // getStepMenu receives the step before the null check below, so a missing step is handed to
      // it as null.
      StepMenu stepMenu = DatasKt.getStepMenu(step);
      stepMenu.setTags(event.getTags());
      // The whole menu is serialized, so fields other than tags keep the values getStepMenu
      // returned.
      String json = GsonHelper.INSTANCE.getInstance().toJson(stepMenu);
      if (step != null) {
         step.sExt1 = json;
      }

      CommonHelpers.updateStep("getInstance(...)", step);
      return Unit.INSTANCE;
   }
}
