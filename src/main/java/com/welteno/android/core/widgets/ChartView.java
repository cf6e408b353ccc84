package com.welteno.android.core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Chart of the added values with HD and SD reference lines
 * 
 */
public class ChartView extends View {

    /**
     * Holds at most columns + 1 values, one for each vertical grid line.
     */
    private ArrayList<Float> values;

    private Paint gridPaint;
    private Paint textPaint;

    private Path seriesPath;
    private Paint seriesPaint;

    private int columns;
    private int rows;

    private int stepX;
    private int stepY;

    private int plotWidth;
    private int plotHeight;

    /**
     * Value units per grid row. With 8 rows the top of the plot is 40, which places the 20 and 10
     * reference lines in range.
     */
    private int valueStep = 5;

    private int topColor;
    private int bottomColor;

    private int normalColor;
    private int brightColor;

    private int gradientHeight;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, AttrIds.chartViewStyle);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
        readAttributes(context, attrs, defStyle);
    }

    /**
     * Make a color transparent
     * 
     * @param alpha alpha value between 0 and 255
     * @param color full ARGB color value
     * @return the new color including the alpha value
     */
    private int withAlpha(int alpha, int color) {
        // The original alpha of color is discarded.
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = (color >> 0) & 0xFF;

        return argb(alpha, red, green, blue);
    }

    /**
     * Create an ARGB color
     */
    private int argb(int alpha, int red, int green, int blue) {
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    private void initPaints(Context context) {
        values = new ArrayList<Float>();
        textPaint = new Paint();
        // In edit mode, colors and fonts are not loaded from resources.
        if (!isInEditMode()) {
            normalColor = context.getResources().getColor(ColorIds.backgroundPrimary);
            brightColor = context.getResources().getColor(ColorIds.backgroundPrimaryBright);

            Typeface typeface = FontManager.getInstance().getTypeface(context, Typeface.NORMAL);
            textPaint.setTypeface(typeface);
        } else {
            // just for a design time preview, normal and bright are all blue
            normalColor = Color.BLUE;
            brightColor = Color.BLUE;
        }

        topColor = normalColor;
        bottomColor = brightColor;
        textPaint.setTextSize(22);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(4);

        gridPaint = new Paint();
        gridPaint.setColor(Color.GRAY);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setPathEffect(new DashPathEffect(new float[] { 2, 4 }, 0));

        seriesPaint = new Paint((Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        seriesPath = new Path();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.ChartView, defStyle, 0);
        rows = a.getInteger(StyleableIds.ChartView_height, 8);
        columns = a.getInteger(StyleableIds.ChartView_width, 9);
        a.recycle();
    }

    /**
     * Converts a value to screen position
     * 
     * @param value the input value
     * @return the calculated position on the y axis
     */
    private float toCanvasY(float value) {
        // The top of the plot equals valueStep * rows. Example: rows 8, valueStep 5, stepY 30 and
        // value 20 give (40 - 20) / 5 * 30 = 120. Values above the top give negative y.
        return (valueStep * rows - value) / valueStep * stepY;
    }

    public void addValue(float newValue) {
        // Drops the oldest value once full, so the chart scrolls left as values arrive.
        if (values.size() == columns + 1) {
            values.remove(0);
        }

        values.add(newValue);
        invalidate();
    }

    /**
     * Paints the background grid
     * 
     * @param canvas the context to draw on
     */
    void drawGrid(Canvas canvas) {
        for (int col = 0; col <= columns; col++) {
            float x = stepX * col;
            float y = plotHeight;
            canvas.drawLine(x, 0, x, y, gridPaint);
        }

        for (int row = 0; row <= rows; row++) {
            float x = plotWidth;
            float y = stepY * row;
            canvas.drawLine(0, y, x, y, gridPaint);
        }
    }

    /**
     * Draws a (horizontal) label on the specified value
     * 
     * @param canvas the context to draw on
     * @param text the text to display
     * @param value the value to measure the position
     * @param color the description color
     */
    void drawLabel(Canvas canvas, String text, float value, int color) {
        float canvasY = toCanvasY(value);

        textPaint.setColor(color);
        canvas.drawText(text, 5 * 1, canvasY - 10, textPaint);
        canvas.drawLine(0, canvasY, plotWidth, canvasY, textPaint);
    }

    /**
     * Draws the series
     * 
     * @param canvas the context to draw on
     */
    void drawSeries(Canvas canvas) {
        seriesPath.rewind();
        // Starts at the bottom-left corner and ends under the last point, so the filled area
        // closes on the baseline.
        seriesPath.moveTo(0, plotHeight);
        for (int i = 0; i < values.size(); i++) {
            seriesPath.lineTo(stepX * i, toCanvasY(values.get(i)));
        }

        seriesPath.lineTo((values.size() - 1) * stepX, plotHeight);
        canvas.drawPath(seriesPath, seriesPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The grid is drawn first and the labels last, so reference lines stay on top of the
        // filled series.
        drawGrid(canvas);
        drawSeries(canvas);
        drawLabel(canvas, "HD (20 Mbps)", 20, Color.GREEN);
        drawLabel(canvas, "SD (10 Mbps)", 10, Color.YELLOW);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Stored so setInternetAccess can rebuild the gradient without waiting for a new size.
        gradientHeight = h - 1;
        // Integer division floors the steps, so the plot can be a few pixels smaller than the
        // view. Example: w 401 with 9 columns gives stepX 44 and plotWidth 396.
        stepY = (h - 1) / rows;
        stepX = (w - 1) / columns;
        plotWidth = stepX * columns;
        plotHeight = stepY * rows;

        // Opaque at the top and fading to alpha 0x55 at the bottom. It uses the current top and
        // bottom colors, so the red no-access state survives a resize.
        Shader gradient = new LinearGradient(0, 0, 0, h, withAlpha(0xFF, topColor), withAlpha(0x55, bottomColor), Shader.TileMode.CLAMP);
        seriesPaint.setShader(gradient);

        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Indicate if the device has internet access. If this is not the case the
     * series will be colored in red.
     * 
     * @param internetAccess true if internet access is present
     */
    public void setInternetAccess(boolean internetAccess) {
        if (internetAccess) {
            topColor = normalColor;
            bottomColor = brightColor;
        } else {
            topColor = Color.RED;
            bottomColor = Color.RED;
        }
        // Must be rebuilt here because the shader captures the colors when it is created.
        Shader gradient = new LinearGradient(0, 0, 0, gradientHeight, withAlpha(0xFF, topColor), withAlpha(0x55, bottomColor), Shader.TileMode.CLAMP);
        seriesPaint.setShader(gradient);

        invalidate();
    }
}
