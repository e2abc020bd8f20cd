/*
 * Draws a column of index labels spread evenly over the view's height and maps touches to one
 * label. onDraw lays out the current array and highlights the entry at choose. dispatchTouchEvent
 * turns the touch y into an index and updates choose. When that index changes to a valid one, it
 * reports the label to the listener and shows it in the optional dialog TextView. Lifting the
 * finger clears the highlight.
 */
package com.zenmerix.cuiduoduo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;

public class Sidebar extends View {
    //A-Z索引
    private String[] letter = {"#"};

    /**
     * Both the next onDraw and the next touch use the new length, so row height and touch mapping
     * follow the new array at once.
     */
    public void setLetter(String[] letter) {
        this.letter = letter;
        invalidate();
    }

    //当前选中的Index
    private int choose = -1;
    /**
     * Height of one label row, recomputed on every draw from the measured height.
     */
    private int singleHeight;
    private Paint mPaint = new Paint();

    public Sidebar(Context context) {
        super(context);
    }

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Sidebar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Optional view that shows the touched label; while it is null, touches only reach the
     * listener.
     */
    private TextView mDialog;

    public void setDialog(TextView mDialog) {
        this.mDialog = mDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getMeasuredHeight();
        if (letter.length > 0) {
            // For example, a height of 520 px with 26 labels gives 20 px rows.
            singleHeight = height / letter.length;
        } else {
            singleHeight = height;
        }

        int normalTextColor = getResources().getColor(R.color.gray);
        int selectTextColor = getResources().getColor(R.color.green);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());

        for (int i = 0; i < letter.length; i++) {
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mPaint.setAntiAlias(true);
            mPaint.setColor(normalTextColor);
            mPaint.setTextSize(textSize);
            // Only the touched row is recolored and fake-bolded; the settings above are reapplied
            // on every pass because the reset at the end of the loop clears them.
            if (choose != -1 && choose == i) {
                mPaint.setColor(selectTextColor);
                mPaint.setFakeBoldText(true);
            }

            //计算字表的位置
            float xPos = (getWidth() - mPaint.measureText(letter[i])) / 2;
            // The baseline sits at the bottom of row i: with 20 px rows, label 0 is drawn at y 20
            // and label 25 at y 520.
            float yPos = singleHeight * i + singleHeight;
            //绘制字表
            canvas.drawText(letter[i], xPos, yPos, mPaint);

            //重置画笔
            mPaint.reset();
        }

    }

    /**
     * Handling this at dispatch and returning true consumes every event of the gesture here, so
     * down and move both keep updating the index.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int oldChoose = choose;
        float y = event.getY();
        int c;
        if (letter.length > 0) {
            // With height 520 and 26 labels, y 130 gives 130 / 520 * 26 = 6.5, truncated to index
            // 6; a y just above the top truncates toward zero, and a finger dragged below the view
            // yields the length or more.
            c = (int) (y / getHeight() * letter.length);//点击y坐标所占总高度的比例*letter数组的长度就等于点击letter中的个数.
        } else {
            c = (int) (y / getHeight());
        }
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger, or a cancelled gesture, clears the highlight and hides the
                // dialog; every other action goes to the default branch.
                choose = -1;
                setBackgroundColor(Color.TRANSPARENT);
                invalidate();
                if (mDialog != null) {
                    mDialog.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                setBackgroundColor(Color.TRANSPARENT);
                // Work happens only when the index changes, so moving within one row does not
                // repeat the callback.
                if (c != oldChoose) {
                    // An out-of-range index still becomes choose and triggers a redraw, but no row
                    // matches it and neither the listener nor the dialog is updated.
                    if (c >= 0 && c < letter.length) {
                        if (onTouchingChangedListener != null) {
                            onTouchingChangedListener.onTouchingChanged(letter[c]);
                        }
                        if (mDialog != null) {
                            mDialog.setText(letter[c]);
                            mDialog.setVisibility(View.VISIBLE);
                        }

                    }

                    choose = c;
                    invalidate();
                }

                break;
        }
        return true;
    }


    public void setOnTouchingChangedListener(OnTouchingChangedListener onTouchingChangedListener) {
        this.onTouchingChangedListener = onTouchingChangedListener;
    }

    private OnTouchingChangedListener onTouchingChangedListener;

    /**
     * Receives the label text each time the touched index moves onto a different valid row.
     */
    public interface OnTouchingChangedListener {
        void onTouchingChanged(String s);
    }

}
