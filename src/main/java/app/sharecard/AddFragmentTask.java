/*
 * Runs as a two-argument coroutine lambda that makes the share-card frame visible and puts a dream
 * list fragment for the given dreams into it. invoke builds a fresh copy through create with the
 * new completion and runs its body at once, and the body finishes without suspending.
 */
package app.sharecard;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kotlin.coroutines.intrinsics.IntrinsicsKt;
import app.coroutine.base.LambdaContinuation;
import kotlin.coroutines.Continuation;
import app.dream.ui3.DreamDialogs;
import kotlin.Unit;

import callbacks.TwoArgFunction;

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
     * The arity 2 given to super matches the two parameters of invoke.
     */
    public AddFragmentTask(ShareCardFragment fragment, ArrayList dreams, Continuation completion) {
        super(2, completion);
        this.fragment = fragment;
        this.dreams = dreams;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // create receives the scope as its value but does not keep it, so the copy carries only
        // the same fragment, dreams and the new completion.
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
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows when the resumed result holds a failure, so a failed resume never touches the
        // fragment.
        kotlin.ResultKt.throwOnFailure(result);
        ShareCardFragment fragment = this.fragment;
        ArrayList dreams = this.dreams;

        View frameView = fragment.getFrameView();
        // With a null frame view the visibility step is skipped, but the transaction below still
        // runs.
        if (frameView != null) {
            frameView.setVisibility(View.VISIBLE);
        }

        FragmentManager childFragmentManager = fragment.getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // replace removes whatever fragment already sits in share_card_frame of the child manager,
        // so repeated runs leave a single list there.
        transaction.replace(
                R.id.share_card_frame,
                DreamDialogs.newDreamListFragment(dreams, false, false),
                null
        );
        // The result is the boxed commit id, not Unit.
        return Integer.valueOf(transaction.commitAllowingStateLoss());
    }
}
