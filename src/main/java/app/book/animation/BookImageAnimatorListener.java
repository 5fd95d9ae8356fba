/*
 * Locks touch handling on the image activity while an animation runs. When the animation ends it
 * unlocks touch and zeroes the stored translation, the last touch point and the active pointer id,
 * so the next gesture starts from rest.
 */
package app.book.animation;

import android.animation.Animator;

import com.galnonia.learning.android.book.BookImageActivity;

public class BookImageAnimatorListener implements Animator.AnimatorListener {

    public final BookImageActivity activity;

    public BookImageAnimatorListener(BookImageActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        BookImageActivity imageActivity = activity;
        imageActivity.touchLocked = false;

        imageActivity.translationX = 0f;
        imageActivity.translationY = 0f;
        imageActivity.lastTouchX = 0f;
        imageActivity.lastTouchY = 0f;
        imageActivity.activePointerId = -1;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        activity.touchLocked = true;
    }

    /**
     * Nothing happens on cancel, because a cancelled Animator still reports onAnimationEnd, which
     * clears the lock.
     */
    @Override
    public void onAnimationCancel(Animator animator) {

    }
    @Override
    public void onAnimationRepeat(Animator animator) {

    }

}
