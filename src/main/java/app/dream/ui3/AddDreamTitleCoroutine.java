package app.dream.ui3;

import android.content.Context;

import nian.so.helper.ContextExtKt;

public final class AddDreamTitleCoroutine extends j2.i_2 implements q2.p_2 {
    public final DreamListFragment2 fragment;
    public AddDreamTitleCoroutine(DreamListFragment2 dreamListFragment2, h2.d_2 continuation) {
        super(2, continuation);
        this.fragment = dreamListFragment2;
    }

    public final h2.d_2 create(Object obj, h2.d_2 continuation) {
        return new AddDreamTitleCoroutine(this.fragment, continuation);
    }

    public final Object invoke(Object obj, Object obj2) {
        return ((AddDreamTitleCoroutine) create((A2.v_2) obj, (h2.d_2) obj2)).invokeSuspend(e2.j_2.a);
    }

    public final Object invokeSuspend(Object obj) {
        i2.a_2 coroutineSingletons = i2.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.e_2.X(obj);
        // getContext() returns null when the fragment is detached. The coroutine then returns null
        // instead of the stored add-dream title, so callers must accept null.
        Context ctx = this.fragment.getContext();
        String str = null;
        if (ctx != null) {
            str = ContextExtKt.getUserAddDreamTitle(ctx);
        }
        return str;
    }
}
