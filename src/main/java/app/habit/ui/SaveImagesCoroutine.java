/*
 * Replaces the image list of a habit entry and of its stored step, writing the step back through
 * CommonHelpers.updateStep. invoke runs the body at once and returns Unit.
 */
package app.habit.ui;

import kotlinx.coroutines.CoroutineScope;
import app.core.CommonHelpers;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import app.coroutine.base.LambdaContinuation;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import callbacks.TwoArgFunction;
import nian.so.habit.HabitInfo;
import nian.so.helper.GsonHelper;
import nian.so.model.NianStore;
import nian.so.model.NianStoreExtKt;
import nian.so.model.Step;

import java.util.ArrayList;

public final class SaveImagesCoroutine extends LambdaContinuation implements TwoArgFunction {
   public final HabitInfo info;
   public final ArrayList images;

   public SaveImagesCoroutine(HabitInfo info, ArrayList images, Continuation completion) {
      super(2, completion);
      this.info = info;
      this.images = images;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new SaveImagesCoroutine(info, images, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      SaveImagesCoroutine coroutine = (SaveImagesCoroutine) create((CoroutineScope) scope, (Continuation) completion);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
      NianStore store = CommonHelpers.getStore(result, "getInstance(...)");
      HabitInfo habitInfo = info;
      Step step = NianStoreExtKt.queryStepById(store, habitInfo.getStepId());
      // Nothing is written unless the step exists and the entry already holds at least one image,
      // so an entry with no images can't gain any here, even from a non-empty new list.
      if (step != null && habitInfo.getImages().size() > 0) {
         ArrayList newImages = images;
         // A null new list leaves both the entry and the step unchanged; an empty one is stored,
         // and Gson writes it as [].
         if (newImages != null) {
            habitInfo.setImages(newImages);
            step.images = GsonHelper.INSTANCE.getInstance().toJson(newImages);
            CommonHelpers.updateStep("getInstance(...)", step);
         }
      }

      return Unit.INSTANCE;
   }
}
