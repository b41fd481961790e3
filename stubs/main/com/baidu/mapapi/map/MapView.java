/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView, which no registry serves. Written from
 * the app's calls: a plain view holding a BaiduMap; it draws the my-location dot in the centre
 * (the map follows the user) while the location layer is on and has data. No tiles are drawn.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#E8E4D8"));
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#E8E4D8"));
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing runs in the background, so there is nothing to pause, resume or free. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map.isMyLocationEnabled() && map.getLocationData() != null) {
            paint.setColor(Color.parseColor("#3385FF"));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, 8 * getResources().getDisplayMetrics().density, paint);
        }
    }
}
