/*
 * Stand-in for the AMap SDK's projection: plain Web Mercator around the camera's target, with
 * 256 pixels for the whole world at zoom 0 and the target at the view's centre.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final double scale;
    private final double centerX;
    private final double centerY;
    private final int width;
    private final int height;

    /**
     * Camera tilt and bearing are ignored here, unlike AMap, whose projection follows a tilted or
     * turned map.
     */
    Projection(CameraPosition camera, int width, int height) {
        this.scale = 256 * Math.pow(2, camera.zoom);
        this.centerX = worldX(camera.target.longitude);
        this.centerY = worldY(camera.target.latitude);
        this.width = width;
        this.height = height;
    }

    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round((worldX(latLng.longitude) - centerX) * scale + width / 2.0),
                (int) Math.round((worldY(latLng.latitude) - centerY) * scale + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = centerX + (point.x - width / 2.0) / scale;
        double y = centerY + (point.y - height / 2.0) / scale;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, x * 360 - 180);
    }
}
