/*
 * A drag callback that lets a view be swiped sideways for a SwipeDismissBehavior. Capture records
 * the pointer in activePointerId and the view's left edge in startX. Clamping, fading and release
 * all measure from startX, and release clears the pointer so the next touch can capture again. On
 * release it picks a target left edge, either back at startX or one width away, and may post a
 * DismissRunnable carrying whether the view is dismissed.
 */
package swipe;

import compat.ViewSupport;

import android.view.View;
import android.view.ViewParent;

import com.bumptech.glide.Position;
import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.WeakHashMap;

import app.core.DismissRunnable;

public final class SwipeDismissDragCallback extends Position {
    /**
     * -1 means no pointer holds the view.
     */
    public int activePointerId;
    public final SwipeDismissBehavior swipeBehavior;
    /**
     * The view's left edge at the moment of capture.
     */
    public int startX;

    public SwipeDismissDragCallback(SwipeDismissBehavior swipeDismissBehavior) {
        this.swipeBehavior = swipeDismissBehavior;
        this.activePointerId = -1;
    }

    @Override // com.bumptech.glide.Position
    public final void onViewCaptured(View view, int pointerId) {
        this.activePointerId = pointerId;
        this.startX = view.getLeft();
        ViewParent parent = view.getParent();
        if (parent != null) {
            // Asks the parent and its ancestors not to intercept further touch events, so the
            // swipe keeps the gesture.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Capture succeeds only when no pointer is active or the same pointer returns, and the
     * behavior's u check accepts the view; for any other pointer, u is not called.
     */
    @Override // com.bumptech.glide.Position
    public final boolean tryCaptureView(View view, int pointerId) {
        int currentPointerId = this.activePointerId;
        return (currentPointerId == -1 || currentPointerId == pointerId) && this.swipeBehavior.u(view);
    }

    @Override // com.bumptech.glide.Position
    public final void onViewDragStateChanged(int state) {
        this.swipeBehavior.getClass();
    }

    @Override // com.bumptech.glide.Position
    public final int getViewWidth(View view) {
        return view.getWidth();
    }

    /**
     * Alpha is 1 up to fadeStart, 0 from fadeEnd and linear in between; with startX 0, width 400,
     * fadeStart 40 and fadeEnd 200, a left of 120 gives 1 - 80/160 = 0.5.
     */
    @Override // com.bumptech.glide.Position
    public final void onViewPositionChanged(View view, int left, int top) {
        float startLeft = this.startX;
        float width = view.getWidth();
        SwipeDismissBehavior swipeDismissBehavior = this.swipeBehavior;
        float fadeStart = (width * swipeDismissBehavior.d) + startLeft;
        float startLeft2 = this.startX;
        float fadeWidth = view.getWidth() * swipeDismissBehavior.e;
        float fadeEnd = startLeft2 + fadeWidth;
        float position = left;
        if (position <= fadeStart) {
            view.setAlpha(1.0f);
        } else if (position >= fadeEnd) {
            view.setAlpha(0.0f);
        } else {
            view.setAlpha(Math.min(Math.max(0.0f, 1.0f - ((position - fadeStart) / (fadeEnd - fadeStart))), 1.0f));
        }
    }

    @Override // com.bumptech.glide.Position
    public final void onViewReleased(View view, float xVelocity, float yVelocity) {
        int targetLeft;
        boolean dismiss = true;
        this.activePointerId = -1;
        int viewWidth = view.getWidth();
        SwipeDismissBehavior swipeDismissBehavior = this.swipeBehavior;
        // A nonzero horizontal velocity is handled as a fling; a zero velocity falls through to
        // the distance rule below.
        if (xVelocity != 0.0f) {
            WeakHashMap weakHashMap = ViewSupport.viewMap;
            boolean isRtl = view.getLayoutDirection() == 1;
            int swipeDirection = swipeDismissBehavior.c;
            // a fling dismisses when it goes in an allowed direction
            if (swipeDirection == 2
                    || (swipeDirection == 0 && (isRtl ? xVelocity < 0.0f : xVelocity > 0.0f))
                    || (swipeDirection == 1 && (isRtl ? xVelocity > 0.0f : xVelocity < 0.0f))) {
                int left = view.getLeft();
                int start = this.startX;
                // The target is one full width past startX, on the side the fling heads. With
                // startX 0, width 400 and a leftward fling, the target is -400.
                targetLeft = xVelocity < 0.0f ? start - viewWidth : start + viewWidth;
            } else {
                // A fling in a disallowed direction sends the view back to startX without
                // dismissing it.
                targetLeft = this.startX;
                dismiss = false;
            }
        } else {
            // Example: with width 400 and startX 0, a release at left 150 returns to 0 because 150
            // < 200, while a release at left -250 targets -400 and dismisses.
            int distance = view.getLeft() - this.startX;
            float width = view.getWidth();
            this.swipeBehavior.getClass();
            // without a fling, the view is dismissed once dragged past half its width
            if (Math.abs(distance) < Math.round(width * 0.5f)) {
                targetLeft = this.startX;
                dismiss = false;
            } else {
                int left = view.getLeft();
                int start = this.startX;
                targetLeft = left < start ? start - viewWidth : start + viewWidth;
            }
        }
        // The runnable is posted for the next animation frame only when the call on the behavior's
        // a field returns true for the target; otherwise nothing is posted.
        if (swipeDismissBehavior.a.q(targetLeft, view.getTop())) {
            DismissRunnable dismissRunnable = new DismissRunnable(swipeDismissBehavior, view, dismiss);
            WeakHashMap weakHashMap = ViewSupport.viewMap;
            view.postOnAnimation(dismissRunnable);
        }
    }

    /**
     * With swipeDirection 0 the view moves only toward the end side, with 1 only toward the start
     * side, and with any other value both ways, always within one width of startX. For 0, left to
     * right, with startX 0 and width 400, a left of -50 clamps to 0 and a left of 500 clamps to
     * 400.
     */
    @Override // com.bumptech.glide.Position
    public final int clampViewPositionHorizontal(View view, int left) {
        WeakHashMap weakHashMap = ViewSupport.viewMap;
        boolean isRtl = view.getLayoutDirection() == 1;
        int swipeDirection = this.swipeBehavior.c;
        int minLeft;
        int maxLeft;
        if (swipeDirection == 0) {
            if (isRtl) {
                minLeft = this.startX - view.getWidth();
                maxLeft = this.startX;
            } else {
                minLeft = this.startX;
                maxLeft = view.getWidth() + minLeft;
            }
        } else if (swipeDirection != 1) {
            minLeft = this.startX - view.getWidth();
            maxLeft = view.getWidth() + this.startX;
        } else if (isRtl) {
            minLeft = this.startX;
            maxLeft = view.getWidth() + minLeft;
        } else {
            minLeft = this.startX - view.getWidth();
            maxLeft = this.startX;
        }
        return Math.min(Math.max(minLeft, left), maxLeft);
    }

    @Override // com.bumptech.glide.Position
    public final int clampViewPositionVertical(View view, int top) {
        // Returning the current top keeps the view from moving vertically.
        return view.getTop();
    }
}
