/*
 * Stand-in for the AMap SDK's camera update: either a new camera position, or the bounds that
 * the camera must show within the view, less a padding.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition current, int width, int height) {
        if (position != null) {
            return position;
        }
        LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        double spanX = Projection.worldX(bounds.northeast.longitude) - Projection.worldX(bounds.southwest.longitude);
        double spanY = Projection.worldY(bounds.southwest.latitude) - Projection.worldY(bounds.northeast.latitude);
        float zoom = current.zoom;
        if (width > 2 * padding && height > 2 * padding) {
            double fit = Math.min((width - 2 * padding) / Math.max(spanX, 1e-9), (height - 2 * padding) / Math.max(spanY, 1e-9));
            zoom = (float) Math.min(20, Math.log(fit / 256) / Math.log(2));
        }
        return new CameraPosition(center, zoom, current.tilt, current.bearing);
    }
}
