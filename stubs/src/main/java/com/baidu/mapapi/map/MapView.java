// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves; written from the app's calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves and whose tiles need
 * Baidu's servers. It draws no tiles: a plain background with the map's markers placed around its
 * centre (a flat projection at the map's zoom) and the info window over its position; a tap on
 * the info window goes to its listener.
 */
public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float infoLeft, infoTop, infoRight, infoBottom;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    private float[] project(LatLng position) {
        LatLng centre = map.target != null ? map.target : position;
        double pixelsPerDegree = 256 * Math.pow(2, map.zoom) / 360.0;
        float x = (float) (getWidth() / 2f + (position.longitude - centre.longitude) * pixelsPerDegree);
        float y = (float) (getHeight() / 2f - (position.latitude - centre.latitude) * pixelsPerDegree);
        return new float[]{x, y};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8));
        for (Overlay overlay : map.overlays) {
            if (overlay instanceof Marker && ((Marker) overlay).position != null) {
                Marker marker = (Marker) overlay;
                float[] p = project(marker.position);
                Bitmap icon = marker.icon != null ? marker.icon.getBitmap(getContext()) : null;
                if (icon != null) {
                    canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight(), paint);
                } else {
                    paint.setColor(Color.RED);
                    canvas.drawCircle(p[0], p[1], 12, paint);
                }
            }
        }
        InfoWindow window = map.infoWindow;
        if (window != null && window.position != null) {
            Bitmap bitmap = window.bitmap != null ? window.bitmap.getBitmap(getContext()) : null;
            if (bitmap != null) {
                float[] p = project(window.position);
                infoLeft = p[0] - bitmap.getWidth() / 2f;
                infoTop = p[1] + window.yOffset - bitmap.getHeight();
                infoRight = infoLeft + bitmap.getWidth();
                infoBottom = infoTop + bitmap.getHeight();
                canvas.drawBitmap(bitmap, infoLeft, infoTop, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InfoWindow window = map.infoWindow;
        if (event.getAction() == MotionEvent.ACTION_UP && window != null && window.listener != null
                && event.getX() >= infoLeft && event.getX() <= infoRight
                && event.getY() >= infoTop && event.getY() <= infoBottom) {
            window.listener.onInfoWindowClick();
            return true;
        }
        return event.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }
}
