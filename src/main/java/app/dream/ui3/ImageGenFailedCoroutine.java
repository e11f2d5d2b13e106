/*
 * Shows a fixed toast message through AppLogHelper.showToast with 0 as its first argument. Unlike
 * the other coroutines here, it takes its arity from its constructor argument, while create always
 * passes 2. invoke runs the body once and returns Unit.
 */
package app.dream.ui3;

import app.util2.AppLogHelper;
import nian.so.App;

public final class ImageGenFailedCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * The arity comes from the caller; 2 matches the two-argument invoke.
     */
    public ImageGenFailedCoroutine(int i, kotlin.coroutines.Continuation continuation) {
        super(i, continuation);
    }

    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new ImageGenFailedCoroutine(2, continuation);
    }

    public final Object invoke(Object scope, Object continuation) {
        ImageGenFailedCoroutine coroutine = (ImageGenFailedCoroutine) create(scope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    public final Object invokeSuspend(Object obj) {
        Object coroutineSingletons = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(obj);
        App app = App.instance;
        AppLogHelper.showToast(0, "图片生成失败...");
        return kotlin.Unit.INSTANCE;
    }
}
