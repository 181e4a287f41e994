/*
 * Custom View that draws a spinner of eight white dots on a circle, each pulsing in size and
 * opacity with a phase lag. A repeating one-second ValueAnimator counts from 0 to 1000. On each
 * tick its listener rewrites the shared scales and alphas arrays and requests a redraw, and onDraw
 * reads those arrays. The animator starts in the constructor and is stopped or restarted by
 * visibility changes and detaching.
 */
package com.vivo.demoswitch.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import util.AppLog;

public class LoadingView extends View {
    static final class Point {
        float posX;
        float posY;

        Point(float posX, float posY) {
            super();
            this.posX = posX;
            this.posY = posY;
        }
    }

    /**
     * Returns the point at the given radius and angle from the view's centre; width / 2 and height
     * / 2 are integer divisions, so for an odd size the centre is rounded down.
     */
    Point pointOnCircle(int width, int height, float radius, double radian) {
        float x = (float) (width / 2 + radius * Math.cos(radian));
        float y = (float) (height / 2 + radius * Math.sin(radian));
        return new Point(x, y);
    }

    /**
     * Per-dot scale factor and paint alpha, indexed 0 to 7, written by the animator listener and
     * read by onDraw; both stay 0, so nothing is visible, until the first update.
     */
    float[] scales = new float[8];
    int[] alphas = new int[8];
    private Paint paint = new Paint();
    private ValueAnimator animator = null;
    private int width = 150;
    private int height = 150;

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        animator = ValueAnimator.ofInt(0, 1000);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int value = (int) animator.getAnimatedValue();
                for (int i = 0; i < 8; i++) {
                    // Dot i lags by i*125 of the 1000-unit cycle; for value 300 and i=3, delta is
                    // -75, wrapped to 925, giving scale 0.4+0.6*425/500 = 0.91 and alpha 77+151 =
                    // 228.
                    int delta = value - i * 125;
                    if (delta < 0) {
                        delta += 1000;
                    }
                    if (delta <= 500) {
                        // The first half of the cycle shrinks the dot from scale 1.0 to 0.4 and
                        // fades alpha from 255 to 77; the second half reverses this.
                        scales[i] = 1.0f - 0.6f * (delta * 1.0f / 500f);
                        alphas[i] = 255 - (int)(178 * (delta * 1.0f / 500f));
                    } else {
                        scales[i] = 0.4f + 0.6f * ((delta - 500) * 1.0f / 500f);
                        alphas[i] = 77 + (int)(178 * ((delta - 500) * 1.0f / 500f));
                    }
                }
                LoadingView.this.postInvalidate();
            }
        });
        startLoading();
    }

    public void startLoading(){
        AppLog.debug("LoadingView", "==startLoading==");
        if(animator != null && !animator.isRunning()){
            animator.start();
        }
    }

    public void stopLoading(){
        AppLog.debug("LoadingView", "==stopLoading==");
        if(animator != null && animator.isRunning()){
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dot radius is a tenth of the width; width 150 gives dots of radius 15 on a circle of
        // radius 60, reaching the view edge at scale 1.0.
        float itemWidth = this.width / 10f;
        for (int i = 0; i < 8; i++) {
            canvas.save();
            // Angles step by PI/4, placing the eight dots 45 degrees apart.
            Point tempPoint = pointOnCircle(
                    this.width,
                    this.height,
                    (this.width / 2f - itemWidth),
                    (Math.PI / 8) * 2 * i
            );
            canvas.translate(tempPoint.posX, tempPoint.posY);
            canvas.scale(scales[i], scales[i]);
            paint.setAlpha(alphas[i]);
            canvas.drawCircle(0, 0, itemWidth, paint);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 yields 0 under an UNSPECIFIED spec and the spec's size otherwise.
        this.width = getDefaultSize(0, widthMeasureSpec);
        this.height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(this.width, this.height);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(visibility == View.GONE || visibility == View.INVISIBLE){
            stopLoading();
        }else {
            startLoading();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Attaching again calls onVisibilityChanged, which restarts it.
        stopLoading();
    }
}
