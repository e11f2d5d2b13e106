package app.dream.ui3;

import app.util2.AppLogHelper;
import nian.so.App;

public final class ImageGenFailedCoroutine extends j2.i_2 implements q2.p_2 {
    public ImageGenFailedCoroutine(int i, h2.d_2 continuation) {
        super(i, continuation);
    }

    public final h2.d_2 create(Object obj, h2.d_2 continuation) {
        // Always passes 2, whatever value this instance was built with, matching the two-argument
        // invoke.
        return new ImageGenFailedCoroutine(2, continuation);
    }

    public final Object invoke(Object obj, Object obj2) {
        ImageGenFailedCoroutine coroutine = (ImageGenFailedCoroutine) create((A2.v_2) obj, (h2.d_2) obj2);
        e2.j_2 unit = e2.j_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    public final Object invokeSuspend(Object obj) {
        i2.a_2 coroutineSingletons = i2.a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        App app = App.instance;
        // Runs as a coroutine body. Its only effect is this toast, and invoke returns unit.
        AppLogHelper.showToast(0, "图片生成失败...");
        return e2.j_2.a;
    }
}
