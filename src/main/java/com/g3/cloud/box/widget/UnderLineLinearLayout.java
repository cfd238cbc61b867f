package com.g3.cloud.box.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 时间轴：左边一条竖线，每个子项一个圆点，最上面（最新）的圆点用主题色。
 */
public class UnderLineLinearLayout extends LinearLayout {
    private static final int COLOR_LINE = 0xFFCCCCCC;
    private static final int COLOR_FIRST = 0xFF1E88E5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mLineX;
    private int mDotRadius;

    public UnderLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        mLineX = (int) (18 * density);
        mDotRadius = (int) (5 * density);
        mPaint.setStrokeWidth(2 * density);
        // 给竖线和圆点留出左边的位置
        if (getPaddingLeft() < mLineX * 2) {
            setPadding(mLineX * 2, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        float firstY = centerY(getChildAt(0));
        float lastY = centerY(getChildAt(count - 1));
        mPaint.setColor(COLOR_LINE);
        canvas.drawLine(mLineX, firstY, mLineX, lastY, mPaint);
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == 0 ? COLOR_FIRST : COLOR_LINE);
            canvas.drawCircle(mLineX, centerY(getChildAt(i)), mDotRadius, mPaint);
        }
    }

    private static float centerY(View child) {
        return (child.getTop() + child.getBottom()) / 2f;
    }
}
