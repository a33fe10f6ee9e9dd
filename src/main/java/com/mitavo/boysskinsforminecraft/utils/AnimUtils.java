/*
 * Swaps an image and plays a short pop: the view first grows from 30% to 130% of its size, then a
 * second animator, started when the first ends, shrinks it back to normal size.
 */
package com.mitavo.boysskinsforminecraft.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.widget.ImageView;

public class AnimUtils {
    public static void AnimZooming(final ImageView view, final int stateSkin) {
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.3f, 1.3f);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.3f, 1.3f);

        // stateSkin is a drawable resource id; the new image is set before scaling so it is the
        // one that pops in.
        view.setImageResource(stateSkin);

        // Each phase lasts 150 ms, so the whole effect takes about 300 ms.
        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY).setDuration(150);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Starts from 1.3 so the shrink continues from where the grow phase stopped,
                // without a jump.
                PropertyValuesHolder pvhYBack = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.3f, 1f);
                PropertyValuesHolder pvhXBack = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.3f, 1f);
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhXBack, pvhYBack).setDuration(150);
                animator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }
}
