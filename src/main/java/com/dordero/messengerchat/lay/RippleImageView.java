/*
 * Draws an ImageView over three expanding, fading circles centred in the view. startRipple creates
 * a single endless linear animator whose every update invalidates the view, and onDraw derives
 * each circle's radius and alpha from the animated value. Attaching to a window restarts that
 * animator and detaching cancels it. Until startRipple runs, only the image is drawn.
 */
package com.dordero.messengerchat.lay;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * 从中心向外扩散圆圈的水波纹图片
 */
public class RippleImageView extends ImageView {
    private static final int CIRCLES = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;

    public RippleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0, 132, 255));
    }

    public void startRipple() {
        // A second call keeps the first animator instead of adding another.
        if (animator != null) return;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2400);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator != null && !animator.isStarted()) animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops the per-frame invalidate calls once the view leaves the
        // window.
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animator != null) {
            float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
            for (int i = 0; i < CIRCLES; i++) {
                // The offsets 0, 1/3 and 2/3 keep the circles evenly staggered; at value 0.8 the
                // phases are 0.8, 0.133 and 0.467.
                float phase = ((Float) animator.getAnimatedValue() + (float) i / CIRCLES) % 1f;
                paint.setAlpha((int) (255 * (1 - phase)));
                // The radius grows from 40% to 100% of half the shorter side while alpha falls
                // from 255 to 0; at phase 0.5 in a 100 px view that is radius 35 and alpha 127.
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * (0.4f + 0.6f * phase), paint);
            }
        }
        // The circles are painted first, so the image is drawn over them.
        super.onDraw(canvas);
    }
}
