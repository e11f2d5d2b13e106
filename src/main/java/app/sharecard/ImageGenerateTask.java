/*
 * Coroutine lambda that shows a toast saying image generation failed and then finishes with Unit.
 * create ignores the value passed to it and always builds a task of arity 2, so the arity given to
 * the public constructor only reaches the first instance.
 */
package app.sharecard;

import app.coroutine.CoroutineSingletons;
import app.coroutine.base.LambdaContinuation;
import app.coroutines.context.Continuation;
import app.types.Unit;
import app.util2.AppLogHelper;

import callbacks.TwoArgFunction;

import com.bumptech.glide.e_2;

import nian.so.App;

// 协程任务：提示图片生成失败
public final class ImageGenerateTask
    extends LambdaContinuation
    implements TwoArgFunction
{
    public ImageGenerateTask(int arity, Continuation completion)
    {
        super(arity, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion)
    {
        return ((ImageGenerateTask) create(scope, (Continuation) completion))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion)
    {
        return new ImageGenerateTask(2, completion);
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        e_2.X(result);
        App app = App.instance;
        AppLogHelper.showToast(
                0,
                "图片生成失败..."
        );
        // Returns Unit, as there is no value to report, unlike AddFragmentTask, which returns the
        // commit id.
        return Unit.INSTANCE;
    }
}
