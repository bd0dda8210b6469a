/*
 * Draws the normal TextView first, then overlays a filled four-point band across the top-right
 * corner, with the label rotated 45 degrees along it. The band's size comes from two dp values
 * fixed at construction. The setters only store a value and invalidate. The band is drawn after
 * the text, so text under that corner can be covered.
 */
package com.example.ecrbtb.widget.labelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView with a label ribbon drawn diagonally across its top-right corner, e.g. a status such
 * as "进行中". The ribbon shows only while a label text is set.
 */
public class LabelTextView extends TextView {

    private String mLabelText;
    private int mLabelBackgroundColor = Color.parseColor("#FF4242");
    private final Paint mRectPaint;
    private final Paint mTextPaint;
    private final Path mRectPath = new Path();
    private final float mLabelHeight;//色带宽度
    private final float mLabelDistance;//色带内边到角的距离(沿边量)

    public LabelTextView(Context context) {
        this(context, null);
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLabelHeight = dp2px(18);
        mLabelDistance = dp2px(20);
        mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectPaint.setStyle(Paint.Style.FILL);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    public void setLabelText(String text) {
        mLabelText = text;
        invalidate();
    }

    public void setLabelBackgroundColor(int color) {
        mLabelBackgroundColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Null or empty text leaves a plain TextView with no band.
        if (mLabelText == null || mLabelText.length() == 0) return;
        float width = getWidth();
        // 色带沿边的跨度，使垂直于色带方向的宽度为mLabelHeight
        float span = (float) (mLabelHeight * Math.sqrt(2));
        float d = mLabelDistance;

        mRectPath.reset();
        // The band's outer edge cuts the top edge d from the corner and the right edge d down. Its
        // inner edge lies span further out. Example at density 1: span = 18·√2 ≈ 25.5, so the band
        // covers 20 to 45.5px from the corner along both edges.
        mRectPath.moveTo(width - d - span, 0);
        mRectPath.lineTo(width - d, 0);
        mRectPath.lineTo(width, d);
        mRectPath.lineTo(width, d + span);
        mRectPath.close();
        mRectPaint.setColor(mLabelBackgroundColor);
        canvas.drawPath(mRectPath, mRectPaint);

        // 文字沿色带中线顺时针旋转45度居中
        float offset = (d + span / 2) / 2;
        // The band's centre line meets the top edge at width − (d + span/2) and the right edge at
        // height d + span/2. The midpoint of that segment is (width − offset, offset). Example at
        // density 1: (20 + 12.7) / 2 ≈ 16.4.
        float centerX = width - offset;
        float centerY = offset;
        canvas.save();
        canvas.rotate(45, centerX, centerY);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Moving the baseline by half of ascent + descent puts the glyphs' vertical centre on
        // centerY.
        float baseline = centerY - (fm.ascent + fm.descent) / 2;
        canvas.drawText(mLabelText, centerX, baseline, mTextPaint);
        canvas.restore();
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
