/*
 * Builds looping translation animators for views: a vertical bob that can start at once, and a
 * diagonal slide that the caller starts. Both repeat without end, so the caller keeps the returned
 * animator and must cancel it to stop the motion.
 */
package com.bralerix.plugin.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class AnimationUtils {

    public static ObjectAnimator registerFloatingViewAnimator(View view, boolean isStart) {
        // Seven evenly spaced keyframes over 1500 ms sit 250 ms apart. The view rests, rises 15
        // px, drops, rises again, drops and rests, giving two hops per cycle.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view,"translationY", 0f,0f,-15,0f,-15,0f,0f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        if(isStart) animator.start();
        return animator;
    }

    public static ValueAnimator getFingerTranslationAnimation(View f, int widthOffset,int duration) {

        // Both axes use the negated width offset, so the view moves up and to the left at 45
        // degrees; a widthOffset of 100 ends at (-100, -100).
        float maxHeightOffset = -widthOffset;
        float maxWidthOffset =  -widthOffset;
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(f,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, maxWidthOffset),//x轴跳到目标
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0, maxHeightOffset)

        );
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // RESTART snaps the view back to (0, 0) at the start of every cycle instead of sliding
        // back; this animator is returned unstarted.
        animator.setRepeatMode(ValueAnimator.RESTART);
        return animator;
    }
}
