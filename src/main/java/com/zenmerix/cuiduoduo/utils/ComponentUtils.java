/*
 * Two helpers for a FragmentActivity. showActionSheet builds an ActionSheet on the support
 * fragment manager and returns what show() yields. newGuide lays a full-window GuideView over the
 * decor view. That view paints a dimmed layer with a rounded, framed hole around the target and a
 * centred hint, and its own click listener removes it from the decor.
 */
package com.zenmerix.cuiduoduo.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.zenmerix.cuiduoduo.widget.ActionSheet;

public class ComponentUtils {

    /**
     * An action sheet with these buttons and a cancel button; a touch outside closes it.
     */
    public static ActionSheet showActionSheet(FragmentActivity activity, String[] titles,
                                              ActionSheet.ActionSheetListener listener) {
        // The cancel title is fixed as 取消 whatever the locale, and the sheet from show() is
        // returned unchanged.
        return ActionSheet.createBuilder(activity, activity.getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(titles)
                .setCancelableOnTouchOutside(true)
                .setListener(listener)
                .show();
    }

    /**
     * The first-run guide: dims the whole window except the target, with a hint beside it. A tap
     * anywhere takes it away.
     */
    public static void newGuide(FragmentActivity activity, View target) {
        // The decor view is the window's root, so the overlay spans the whole window, not just the
        // activity's content area.
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final GuideView guide = new GuideView(activity, target, "点击这里，查看最新求购信息");
        // Setting a click listener makes the overlay clickable, so it takes every tap, including
        // one on the target, until it removes itself.
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decor.removeView(guide);
            }
        });
        decor.addView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Finds the target on every draw, so it follows the target's layout.
     */
    private static class GuideView extends View {

        private final View target;
        private final String hint;
        private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF hole = new RectF();
        private final int[] targetLocation = new int[2];
        private final int[] ownLocation = new int[2];
        /**
         * 6dp in pixels, used as hole padding, corner radius and text spacing, and divided by
         * three as the frame width.
         */
        private final float gap;

        GuideView(Context context, View target, String hint) {
            super(context);
            this.target = target;
            this.hint = hint;
            // At density 2 this gives 12px, so the frame stroke is 4px.
            gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
            dimPaint.setColor(Color.argb(170, 0, 0, 0));
            framePaint.setColor(Color.WHITE);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(gap / 3);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                    getResources().getDisplayMetrics()));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            target.getLocationInWindow(targetLocation);
            getLocationInWindow(ownLocation);
            // Subtracting the overlay's window position gives the target's place inside this view;
            // a target at (100, 500) with the overlay at (0, 50) lands at (100, 450).
            float left = targetLocation[0] - ownLocation[0];
            float top = targetLocation[1] - ownLocation[1];
            // With gap 12 and a 200×80 target at (100, 450), the hole spans 88 to 312 across and
            // 438 to 542 down.
            hole.set(left - gap, top - gap, left + target.getWidth() + gap, top + target.getHeight() + gap);

            path.reset();
            // Even-odd fill leaves unpainted the area that both the outer rectangle and the
            // rounded hole cover, which cuts the hole out of the dim layer.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            path.addRoundRect(hole, gap, gap, Path.Direction.CW);
            canvas.drawPath(path, dimPaint);
            canvas.drawRoundRect(hole, gap, gap, framePaint);

            // the hint goes below the target, or above it when the target sits low on the screen
            float textHeight = textPaint.getTextSize();
            float y = hole.bottom + gap * 2 + textHeight;
            // With bottom 542, gap 12 and 36px text the baseline is 602; only when that passes the
            // height minus one text height does the hint move above, to top − 24 − 12.
            if (y > getHeight() - textHeight) {
                y = hole.top - gap * 2 - textHeight / 3;
            }
            canvas.drawText(hint, getWidth() / 2f, y, textPaint);
        }
    }
}
