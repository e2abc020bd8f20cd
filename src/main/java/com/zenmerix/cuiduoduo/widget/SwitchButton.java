/*
 * Draws an on/off switch as a rounded track with a round thumb centred at mCurrentX, and animates
 * the thumb to one end on a worker thread. Touches move the thumb with the finger. On release, or
 * on setChecked after the first draw, smoothToSide starts run, which steps mCurrentX and posts
 * messages to handler. That handler redraws on each step and sets the checked state once the thumb
 * reaches an end, calling the listener only for the non-silent directions. Before the first draw,
 * checked requests are only stored in mTempCheck.
 */
package com.zenmerix.cuiduoduo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;

/**
 * 仿ios的开关按钮
 */
public class SwitchButton extends CompoundButton implements Runnable {

    Paint mPaint = new Paint();
    /**
     * mRadius is half the height; onDraw keeps the thumb centre between mRadius and width minus
     * mRadius, and that span drives the color blend.
     */
    int mWidth, mHeight, mRadius, mStroke;
    int mCurrentX, mCurrentY, mDownX;
    // mTempCheck has no initializer: the base constructor may already have set it through
    // setChecked, from a layout's android:checked, before the field initializers run.
    boolean mTouch = false, mAlreadyLoaded = false, mTempCheck;
    /**
     * Target of the current slide. The same constants double as handler message codes: DIRECTION_N
     * only redraws, and the S variants finish without calling the listener.
     */
    int mDirection;
    private static final int DIRECTION_N = -1;
    private static final int DIRECTION_L = -2;
    private static final int DIRECTION_R = -3;
    private static final int DIRECTION_S_L = -4;
    private static final int DIRECTION_S_R = -5;

    private OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * Pause before each slide step: 10 ms for the first step after a touch down, then zero, since
     * run clears it after every step.
     */
    private int mSmoothTime;
    /**
     * Marks the newest slide thread; volatile so an older thread sees the replacement and leaves
     * its loop.
     */
    private volatile Thread mSlide;

    public SwitchButton(Context context) {
        super(context);
        init();
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mWidth = getWidth(); // 开关的宽
        mHeight = getHeight(); // 开关的高
        mRadius = mHeight / 2; // 开关的半径(圆形)
        mStroke = 5; // 开关的边界线宽度

        RectF rectF = new RectF(mStroke, mStroke, mWidth - mStroke, mHeight - mStroke); // 画出开关的矩形

        int cx = mCurrentX; // 获取开关的圆心x位置
        // Clamps the thumb to the track, since finger positions and slide steps can push mCurrentX
        // past either end.
        if (cx < mHeight / 2) {
            cx = mHeight / 2;
        } else if (cx > mWidth - mHeight / 2) {
            cx = mWidth - mHeight / 2;
        }
        int cy = mHeight / 2; // 获取开关的圆心y位置
        int radius = mHeight / 2 - mStroke; // 获取开关圆形的半径
        // With width 100 and height 50, cx runs from 25 to 75 and percent = (cx - 25) / 50, going
        // from 0 at the left end to 1 at the right.
        float percent = (float) (cx - mRadius) / (mWidth - mRadius * 2); // 定义一个因开关位置不同而改变颜色变化的百分值
        // 格式化开关的背景色(从白到绿)
        int bgColorR = 255 - (int)(205f * percent);
        int bgColorG = 255 - (int)(50f * percent);
        int bgColorB = 255 - (int)(205f * percent);
        int bgColor = Color.rgb(bgColorR, bgColorG, bgColorB);
        // 格式化开关边界颜色
        int lineColorR = 204 - (int) (39f * percent);
        int lineColorG = 204 - (int) (39f * percent);
        int lineColorB = 204 - (int) (39f * percent);
        int lineColor = Color.rgb(lineColorR, lineColorG, lineColorB);
        // 绘制边界
        mPaint.setColor(lineColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStroke);
        canvas.drawRoundRect(rectF, mRadius, mRadius, mPaint);
        // 绘制开关背景
        mPaint.setColor(bgColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rectF, mRadius, mRadius, mPaint);
        // 绘制开关圆形边界
        mPaint.setColor(lineColor);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, radius, mPaint);
        // 绘制开关圆形
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, radius, mPaint);

        // 同步开关状态
        if (mTempCheck && !mAlreadyLoaded) {
            smoothToSide(DIRECTION_S_R);
        }
        mAlreadyLoaded = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled switch still consumes touches but ignores them.
        if (!isEnabled()) return true;
        // The thumb follows the finger because every event sets mCurrentX and invalidate runs
        // below.
        mCurrentX = (int) event.getX();
        mCurrentY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按下
                mSmoothTime = 10;
                // Setting mTouch makes any running slide thread leave its loop, so the finger
                // takes over the thumb.
                mTouch = true;
                mDownX = mCurrentX;
                break;
            case MotionEvent.ACTION_MOVE:// 拖动
                break;
            case MotionEvent.ACTION_UP:// 抬起
                mTouch = false;
                int x = (int) event.getX();
                // Equal down and up x counts as a tap and moves to the side opposite the current
                // checked state; any other release settles on the half where the finger ended.
                if (mDownX == x) { // 通过移动像素点为0,判断是否为点击事件
                    int direction = DIRECTION_L;
                    if (!this.isChecked()) direction = DIRECTION_R;
                    smoothToSide(direction);
                } else { // 非点击事件，拖动按钮时根据当前位置判断位于左侧或右侧
                    smoothToSide(mCurrentX < this.getWidth() / 2 ? DIRECTION_L : DIRECTION_R);
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    public void setChecked(boolean checked) {
        // Once drawn, the change animates and the handler calls the listener when the thumb
        // arrives; before that only mTempCheck is set, and the first draw applies it.
        if (mAlreadyLoaded) {
            smoothToSide(checked ? DIRECTION_R : DIRECTION_L);
        } else {
            mTempCheck = checked;
        }
    }

    /**
     * Same as setChecked but ends with a silent direction, so the listener is not called.
     */
    public void setSilentChecked(boolean checked) {
        if (mAlreadyLoaded) {
            smoothToSide(checked ? DIRECTION_S_R : DIRECTION_S_L);
        } else {
            mTempCheck = checked;
        }
    }

    /**
     * Each call starts a new thread, which reads mDirection on every step; a thread started
     * earlier stops at its next step, so only the newest one moves the thumb.
     */
    private void smoothToSide(int direction) {
        this.mDirection = direction;
        mSlide = new Thread(this);
        mSlide.start();
    }

    @Override
    public void setOnCheckedChangeListener(
            OnCheckedChangeListener onCheckedChangeListener) {
        // The listener is kept in this class rather than passed to the base class; the handler
        // calls it itself.
        this.mOnCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public void run() {
        // The loop ends when a touch starts or when smoothToSide has replaced this thread with a
        // newer one.
        while (!mTouch && mSlide == Thread.currentThread()) {
            SystemClock.sleep(mSmoothTime);
            // The step is a fiftieth of the width and at least 1 px, so a 100 px switch moves 2 px
            // per step; the last step can overshoot the end, which onDraw's clamp hides.
            int v = getWidth() / 50;
            if (v <= 0) v = 1;
            switch (mDirection) {
                case DIRECTION_L:
                case DIRECTION_S_L:
                    if (mCurrentX > getHeight() / 2) {
                        mCurrentX -= v;
                        handler.sendEmptyMessage(DIRECTION_N);
                    } else {
                        // At the end the direction itself is posted so the handler can set the
                        // checked state, and then the thread exits.
                        handler.sendEmptyMessage(mDirection);
                        return;
                    }
                    break;
                case DIRECTION_R:
                case DIRECTION_S_R:
                    if (mCurrentX < getWidth() - getHeight() / 2) {
                        mCurrentX += v;
                        handler.sendEmptyMessage(DIRECTION_N);
                    } else {
                        handler.sendEmptyMessage(mDirection);
                        return;
                    }
                    break;
            }
            mSmoothTime = 0;
        }
    }

    /**
     * Built with the no-argument Handler, so it is bound to the looper of the thread constructing
     * the view; invalidate and the checked-state changes run there, not on the slide thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DIRECTION_N:
                    invalidate();
                    break;
                case DIRECTION_L:
                    // The listener runs before super.setChecked, so isChecked inside the callback
                    // still returns the old state.
                    if (mOnCheckedChangeListener != null)
                        mOnCheckedChangeListener.onCheckedChanged(SwitchButton.this, false);
                    SwitchButton.super.setChecked(false);
                    break;
                case DIRECTION_S_L:
                    SwitchButton.super.setChecked(false);
                    break;
                case DIRECTION_R:
                    if (mOnCheckedChangeListener != null)
                        mOnCheckedChangeListener.onCheckedChanged(SwitchButton.this, true);
                    SwitchButton.super.setChecked(true);
                    break;
                case DIRECTION_S_R:
                    SwitchButton.super.setChecked(true);
                    break;
            }
        }
    };
}
