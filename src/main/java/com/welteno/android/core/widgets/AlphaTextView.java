/*
 * Text view that, when its text overflows, draws itself into an offscreen bitmap and erases the
 * end of the last allowed line with a transparent-to-opaque gradient, which gives a fade-out.
 * maxLines mirrors the value passed to setMaxLines and picks the faded line, and factor moves
 * where the fade begins.
 */
package com.welteno.android.core.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * This TextView fades out the end of the last visible line with a gradient
 * when the text does not fit. The start of the fade can be altered
 * with the attribute <i>transparentPartMultiLineFactor</i>.
 * 
 */
public class AlphaTextView extends CustomFontTextView {
    private Paint paint;
    private float factor = 1.0f;
    private int maxLines;

    public AlphaTextView(Context context) {
        super(context);
        initPaint(context);
    }

    public AlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
        initPaint(context);
    }

    public AlphaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
        initPaint(context);
    }

    private void initPaint(Context context) {
        // Zero means setMaxLines never stored a value, so one line is assumed; because the field
        // has no initializer, a value stored during the superclass constructor is kept.
        if (maxLines == 0)
            maxLines = 1;
        paint = new Paint();
        // DST_OUT removes destination alpha in proportion to the source alpha, so the opaque parts
        // of the gradient erase the text already drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.AlphaTextView, defStyle, 0);
        factor = array.getFloat(StyleableIds.AlphaTextView_transparentPartMultiLineFactor, 1.0f);
        array.recycle();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        float textLength = getPaint().measureText(getText().toString());
        // The text overflows when a single line is wider than the padded content width, or when
        // there are more laid-out lines than maxLines.
        if ((maxLines == 1 && textLength > getWidth() - getPaddingLeft() - getPaddingRight()) || getLineCount() > maxLines) {
            // Drawing into a separate bitmap limits the erase to this view's own pixels instead of
            // whatever lies beneath it on the real canvas; a new bitmap is allocated on each such
            // draw.
            Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            super.onDraw(c);
            Shader shader;
            Rect bounds = new Rect();
            getLineBounds(maxLines - 1, bounds);
            bounds.right -= getPaddingRight();
            // The fade starts at (right - 80) * factor, and that value also becomes the
            // rectangle's left edge. For example, with right 400 and factor 1 the fade covers x
            // 320..400; with factor 0.5 it covers 160..400.
            shader = new LinearGradient(bounds.left = (int) ((bounds.right - 80) * factor), 0, bounds.right, 0, 0x00000000, 0xFF000000, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            c.drawRect(bounds, paint);
            canvas.drawBitmap(b, 0, 0, null);
        } else {
            super.onDraw(canvas);
        }
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        this.maxLines = maxlines;
    }
}
