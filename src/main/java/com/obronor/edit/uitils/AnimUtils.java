/*
 * Static animation helpers. The height helpers drive a nineoldandroids ValueAnimator from 0 to a
 * delta, and on every frame they write base plus or minus the value into the view's layout params
 * height and call requestLayout. Some start the animator at once; getExpandAnimator and
 * getCollapseAnimator return it unstarted for the caller to start. The base comes from
 * getMeasuredHeight at call time, so the view must already be measured or it starts from 0. The
 * other helpers build view Animations for scale, alpha and a repeating vertical shift.
 */
package com.obronor.edit.uitils;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class AnimUtils {

    public static int time = 300;
    public static float tension = 2.1f;

    /**
     * Grows the view by addHeight from its current measured height. For example, measured 200 with
     * addHeight 100 moves the height from 200 to 300 over duration.
     */
    public static void expand(final View v, int duration, int addHeight, Interpolator inter, Animator.AnimatorListener listener) {
        final int baginHeight = v.getMeasuredHeight();
        // Pins the params to a concrete pixel height before the first frame, replacing values such
        // as WRAP_CONTENT.
        v.getLayoutParams().height = v.getMeasuredHeight();
        // An ofInt animator, so getAnimatedValue yields an Integer and the cast to int is valid.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, addHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {//添加监听器，获取实时数值
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (int) animation.getAnimatedValue() + baginHeight;
                v.requestLayout();
            }
        });
        if (listener != null) {
            valueAnimator.addListener(listener);
        }
        valueAnimator.setInterpolator(inter);
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * Shrinks from the measured height by removeHeight. For example, measured 300 with
     * removeHeight 120 goes from 300 to 180. It does not pin the height first, because the first
     * frame already writes 300 − 0.
     */
    public static void collapse(final View v, int duration, int removeHeight, Interpolator inter, Animator.AnimatorListener listener) {
        final int baginHeight = v.getMeasuredHeight();
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, removeHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {//添加监听器，获取实时数值
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = baginHeight - (int) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        if (listener != null) {
            valueAnimator.addListener(listener);
        }
        valueAnimator.setInterpolator(inter);
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }


    /**
     * Like expand, but each frame that would pass maxHeight is skipped rather than clamped. With
     * base 200, addHeight 100 and maxHeight 250, updates stop once the value exceeds 50. The final
     * height is the last frame at or under 250, which is not necessarily exactly 250.
     */
    public static void expand(final View v, int duration, int addHeight, final int maxHeight, Interpolator inter, Animator.AnimatorListener listener) {
        final int baginHeight = v.getMeasuredHeight();
        v.getLayoutParams().height = v.getMeasuredHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, addHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {//添加监听器，获取实时数值
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (baginHeight + (int) animation.getAnimatedValue() <= maxHeight) {
                    v.getLayoutParams().height = (int) animation.getAnimatedValue() + baginHeight;
                    v.requestLayout();
                }

            }
        });
        if (listener != null) {
            valueAnimator.addListener(listener);
        }
        valueAnimator.setInterpolator(inter);
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    public static void expandView(final View v, int duration, final int fromHeight, int addHeight, Interpolator inter, Animator.AnimatorListener listener) {
        v.getLayoutParams().height = v.getMeasuredHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, addHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {//添加监听器，获取实时数值
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                v.getLayoutParams().height = (int) animation.getAnimatedValue() + fromHeight;
                v.requestLayout();

            }
        });
        if (listener != null) {
            valueAnimator.addListener(listener);
        }
        valueAnimator.setInterpolator(inter);
        valueAnimator.setDuration(duration);
        // The 700 ms start delay is fixed, so the height only changes about 700 + duration ms
        // after the call.
        valueAnimator.setStartDelay(700);
        valueAnimator.start();
    }

    /**
     * Mirror of the capped expand. With base 300, removeHeight 200 and minHeight 150, frames whose
     * value exceeds 150 are skipped, so the height stops at the last frame at or above 150.
     */
    public static void collapse(final View v, int duration, int removeHeight, final int minHeight, Interpolator inter, Animator.AnimatorListener listener) {
        final int baginHeight = v.getMeasuredHeight();
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, removeHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {//添加监听器，获取实时数值
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (baginHeight - (int) animation.getAnimatedValue() >= minHeight) {
                    v.getLayoutParams().height = baginHeight - (int) animation.getAnimatedValue();
                    v.requestLayout();
                }

            }
        });
        if (listener != null) {
            valueAnimator.addListener(listener);
        }
        valueAnimator.setInterpolator(inter);
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }


    /**
     * Returned unstarted so the caller can add listeners or combine it before calling start(). The
     * base height is read now, not at start, so a layout change in between is not seen.
     */
    public static ValueAnimator getExpandAnimator(final View v, int duration, Interpolator interpolator, int addHeight) {
        final int baginHeight = v.getMeasuredHeight();
        v.getLayoutParams().height = v.getMeasuredHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, addHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {//添加监听器，获取实时数值
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (int) animation.getAnimatedValue() + baginHeight;
                v.requestLayout();
            }
        });
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.setDuration(duration);
        return valueAnimator;
    }


    /**
     * Collapse counterpart of getExpandAnimator. It is also unstarted and takes its base height at
     * call time.
     */
    public static ValueAnimator getCollapseAnimator(final View v, int duration, Interpolator interpolator, int removeHeight) {
        final int baginHeight = v.getMeasuredHeight();
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, removeHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {//添加监听器，获取实时数值
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = baginHeight - (int) animation.getAnimatedValue();
                v.requestLayout();
            }
        });

        valueAnimator.setInterpolator(interpolator);
        valueAnimator.setDuration(duration);
        return valueAnimator;
    }

    public static final int paper = 0;
    public static final int other = 1;
    public static final int START = -1;
    public static final int LOADING = 0;
    public static final int END = 1;

    /**
     * Scales only Y, with X fixed at 1. This ScaleAnimation constructor pivots at the view's
     * top-left, so the view grows or shrinks downward from its top edge.
     */
    public static Animation getScaleYAnim(float fromY, float toY,
                                          long durtion) {
        Animation anim = new ScaleAnimation(1.0f, 1.0f, fromY, toY);
        anim.setDuration(durtion);

        return anim;
    }


    /**
     * Scale factors are the ratios of end to start size, made positive by Math.abs, and the run
     * lasts 300 ms. For 100×50 to 200×25, x goes 1→2 and y goes 1→0.5. A zero start size gives an
     * infinite float factor.
     */
    public static Animation getAnim(float startWidth, float startHeight,
                                    float endX, float endY, float endWidth, float endHeight) {
        float x = 1;
        float y = 1;
        float xs = Math.abs(endWidth / startWidth);
        float ys = Math.abs(endHeight / startHeight);
        Animation anim = new ScaleAnimation(x, xs, y, ys);
        anim.setDuration(300);

        return anim;
    }


    /**
     * setFillAfter keeps the final alpha after the animation ends, and startOffset delays its
     * start. With a null view nothing runs, so the listener is never called.
     */
    public static void alphaAnim(View video_top_bar_layout, float fromAlpha, float toAlpha, int durtion, int startOffset, Animation.AnimationListener listener) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(durtion);//设置动画持续时间
        animation.setFillAfter(true);
        animation.setStartOffset(startOffset);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        if (video_top_bar_layout != null) {
            video_top_bar_layout.startAnimation(animation);
        }

    }

    public static void downLoadAnim(final ImageView downloading, int type) {

        // Moves the image vertically from −5 to +3 pixels over 1 s. The animation restarts at −5
        // each cycle, and the repeat count keeps it running until it is cleared or replaced.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -5, +3);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setRepeatCount(9999999);
        translateAnimation.setDuration(1000);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        downloading.startAnimation(translateAnimation);
    }


    /**
     * A 500 ms fade to transparent held by fillAfter. Only drawing changes, so the view keeps its
     * visibility and can still receive touches.
     */
    public static void hideVideoTitleBar(final View view, Activity activity) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(500);
        view.startAnimation(alphaAnimation);
    }

    /**
     * Zero duration jumps straight to opaque. Starting this animation replaces a held fade from
     * hideVideoTitleBar.
     */
    public static void showVideoTitleBar(final View view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(0);
        view.startAnimation(alphaAnimation);
    }
}
