/* Stand-in for the AMap route SDK's path: its length in metres, its time in seconds, its points. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class Path {
    float distance;
    long duration;
    List<LatLonPoint> polyline;

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
