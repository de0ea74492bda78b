// Stand-in for Amap's MapView: draws the lines and markers of its AMap on a plain background (no map tiles) at the
// camera's centre and zoom; written from this app's calls.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

public class MapView extends View {
    /** Pixels of the whole world at zoom 0 (Web Mercator). */
    static final double TILE = 256;

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SparseArray<Bitmap> icons = new SparseArray<>();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(242, 239, 233));
    }

    public AMap getMap() {
        return map;
    }

    // There is no renderer to start, pause or restore; onDestroy drops what was drawn.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
        icons.clear();
    }

    static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    static double mercatorY(double latitude) {
        double s = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    /**
     * Only the zoom and target of the camera are used here, so tilt and bearing have no effect on
     * the drawing in this stub, unlike Amap, whose map view rotates and tilts with the camera.
     */
    private PointF toScreen(LatLng p, CameraPosition c) {
        double scale = TILE * Math.pow(2, c.zoom);
        return new PointF((float) (getWidth() / 2.0 + (mercatorX(p.longitude) - mercatorX(c.target.longitude)) * scale),
                (float) (getHeight() / 2.0 + (mercatorY(p.latitude) - mercatorY(c.target.latitude)) * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraPosition camera = map.getCameraPosition();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (PolylineOptions line : map.polylines) {
            Path path = new Path();
            for (LatLng p : line.getPoints()) {
                PointF s = toScreen(p, camera);
                if (path.isEmpty()) {
                    path.moveTo(s.x, s.y);
                } else {
                    path.lineTo(s.x, s.y);
                }
            }
            paint.setStrokeWidth(line.getWidth());
            paint.setColor(line.getColor());
            canvas.drawPath(path, paint);
        }
        // A marker's icon stands on its point (bottom centre); without an icon it is a dot.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        for (MarkerOptions marker : map.markers) {
            if (marker.getPosition() == null) {
                continue;
            }
            PointF s = toScreen(marker.getPosition(), camera);
            Bitmap icon = marker.getIcon() == null ? null : icon(marker.getIcon().getResourceId());
            if (icon != null) {
                canvas.drawBitmap(icon, s.x - icon.getWidth() / 2f, s.y - icon.getHeight(), null);
            } else {
                // Amap shows its default marker image when no icon is set; this stub draws a red
                // dot instead.
                canvas.drawCircle(s.x, s.y, 6 * getResources().getDisplayMetrics().density, paint);
            }
        }
    }

    private Bitmap icon(int resourceId) {
        Bitmap icon = icons.get(resourceId);
        if (icon == null) {
            icon = BitmapFactory.decodeResource(getResources(), resourceId);
            icons.put(resourceId, icon);
        }
        return icon;
    }
}
