package app.sharecard;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.a_2;

import app.coroutine.CoroutineSingletons;
import app.coroutine.base.LambdaContinuation;
import app.coroutines.context.Continuation;
import app.dream.ui3.DreamDialogs;
import app.types.Unit;

import callbacks.TwoArgFunction;

import com.bumptech.glide.e_2;

import java.util.ArrayList;

import nian.so.R;

// Kotlin协程任务：添加梦列表Fragment
public final class AddFragmentTask
    extends LambdaContinuation
    implements TwoArgFunction
{
    public final ShareCardFragment fragment;
    public final ArrayList dreams;

    /**
     * Both fields are passed into every copy made by create.
     */
    public AddFragmentTask(ShareCardFragment fragment, ArrayList dreams, Continuation completion) {
        super(2, completion);
        this.fragment = fragment;
        this.dreams = dreams;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Runs on a fresh copy built by create rather than on this instance.
        return ((AddFragmentTask) create(scope, (Continuation) completion))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion)
    {
        return new AddFragmentTask(fragment, dreams, completion);
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        e_2.X(result);
        ShareCardFragment fragment = this.fragment;
        ArrayList dreams = this.dreams;

        View frameView = fragment.frameView;
        // Skipped while the fragment has no frame view.
        if (frameView != null) {
            e_2.Y(frameView);
        }

        // Uses the child manager, so the list is tied to ShareCardFragment's lifecycle.
        FragmentManager childFragmentManager = fragment.getChildFragmentManager();
        a_2 transaction = new a_2(childFragmentManager);
        // The target is share_card_frame; the list is built from the captured dreams with the
        // arguments as given.
        transaction.i(
                R.id.share_card_frame,
                DreamDialogs.newDreamListFragment(dreams, false, false, 6),
                null
        );
        // The result is the boxed int from d(true), not Unit.
        return new Integer(transaction.d(true));
    }
}
