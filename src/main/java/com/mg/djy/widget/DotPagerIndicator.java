/*
 * Draws one white dot that slides between tab titles while the pager scrolls. The navigator passes
 * in each title's bounds, and the scroll callbacks store the page and its fraction. onDraw then
 * places the dot between the two titles' centers.
 */
package com.mg.djy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签下方的小圆点，跟随选中的标签
 */
public class DotPagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Rect> positions = new ArrayList<>();
    private int position;
    private float positionOffset;
    private final float radius;

    public DotPagerIndicator(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        // The radius is 3dp in pixels, for example 4.5 at density 1.5.
        radius = 3 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (positions.isEmpty()) return;
        // Both indices are clamped to the last title, so on the last page the dot rests under it.
        // With centers 100 and 300 and an offset of 0.25, x is 150.
        Rect current = positions.get(Math.min(position, positions.size() - 1));
        Rect next = positions.get(Math.min(position + 1, positions.size() - 1));
        float x = current.centerX() + (next.centerX() - current.centerX()) * positionOffset;
        canvas.drawCircle(x, getHeight() - radius * 2, radius, paint);
    }

    @Override
    public void onPositionDataProvide(List<Rect> titlePositions) {
        positions = titlePositions;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
