/*
 * Draws a circular download indicator: a filled background disc, centered text, and a stroked arc
 * that starts at the top and grows clockwise. onSizeChanged derives the text size and stroke width
 * from the view's shorter side, and onDraw reads those values when it lays out each part. Only
 * setProgress calls invalidate. The text and color setters just store values, which show up on the
 * next redraw.
 */
package com.mg.djy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class DownLoadFileProgress extends View {
    private int textColor = 0xFFFFFFFF;//文字颜色
    private int bgColor = 0xFFFF0000;//背景颜色
    private int progressColor = 0xFF0000FF;//进度条颜色
    private String text = "";//文字
    private float hd = 0;//进度条转动的角度
    private Rect targetRect = new Rect();//文字绘制的范围
    private RectF rect = new RectF();//进度条圆环的范围
    private Paint mPaint;//画笔
    private int strWidth;//画笔宽度
    private int mWidth;
    private int mHeight;

    public DownLoadFileProgress(Context context) {
        this(context, null);
    }

    public DownLoadFileProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownLoadFileProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
        // Text size is a quarter of the shorter side, so a 200x120 view gets size 30.
        mPaint.setTextSize(mWidth>mHeight?mHeight/4:mWidth/4);
        // Integer division on the shorter side, so 120/14 gives a stroke width of 8.
        strWidth = mWidth>mHeight?mHeight/14:mWidth/14;
        mPaint.setStrokeWidth(strWidth);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        targetRect.left = 0;
        targetRect.right = mWidth;
        targetRect.bottom = mHeight;
        targetRect.top = 0;

        // Insets the arc bounds by half the stroke so the stroke stays inside the view. A
        // non-square view gets an oval arc.
        rect.left = strWidth/2;
        rect.top = strWidth/2;
        rect.right = mWidth-strWidth/2;
        rect.bottom = mHeight-strWidth/2;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(bgColor);//背景颜色
        // The radius is half the shorter side minus the stroke width (60-8=52 for a 120 side),
        // which leaves a ring outside the disc for the arc.
        canvas.drawCircle(mWidth/2,mHeight/2,(mWidth>mHeight?mHeight:mWidth)/2-strWidth,mPaint);

        mPaint.setColor(textColor);//文字颜色
        //drawText
        Paint.FontMetricsInt fontMetricsInt = mPaint.getFontMetricsInt();//获取文本绘制坐标
        // The baseline is moved by the font metrics so the text is centered vertically.
        // fontMetricsInt.top is negative.
        int baseLineY = (int) (targetRect.bottom + targetRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, targetRect.centerX(), baseLineY, mPaint);

        mPaint.setColor(progressColor);//进度条颜色
        mPaint.setAlpha(255);//设置进度条透明度
        mPaint.setStyle(Paint.Style.STROKE);
        // Angle -90 is twelve o'clock, and a positive sweep runs clockwise.
        canvas.drawArc(rect, -90, hd, false, mPaint);//绘制进度条

        super.onDraw(canvas);
    }

    /**
     * 设置进度条进度
     * @param d 0-1.0
     */
    public void setProgress(float d) {
        // Maps a 0–1 fraction to degrees, so 0.25 gives 90, a quarter circle.
        this.hd = d * 360;
        invalidate();
    }

    /**
     * 设置进度条中间文字
     * @param text
     */
    public void setCount(String text) {
        this.text = text;
    }

    /**
     * 设置背景色
     * @param color
     */
    public void setBgColor(int color) {
        this.bgColor = color;
    }

    /**
     * 设置文字颜色
     * @param color
     */
    public void setTextColor(int color) {
        this.textColor = color;
    }

    /**
     * 设置进度条颜色
     * @param color
     */
    public void setProgressColor(int color) {
        this.progressColor = color;
    }
}
