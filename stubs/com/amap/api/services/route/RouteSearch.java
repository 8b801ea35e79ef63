/*
 * Stand-in for the AMap route search service, which can't be had here. It works for real on this
 * machine: off the main thread it makes a straight path from start to end, its length on the
 * earth's surface and a duration at a walking or driving speed, and answers the listener on the
 * main thread with code 1000.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.List;

public class RouteSearch {
    static final double WALK_METRES_PER_SECOND = 1.2;
    static final double DRIVE_METRES_PER_SECOND = 10;
    private static final double EARTH_RADIUS_METRES = 6371000;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        new Thread(() -> {
            DrivePath path = new DrivePath();
            measure(path, query.fromAndTo, DRIVE_METRES_PER_SECOND);
            DriveRouteResult result = new DriveRouteResult(query.fromAndTo, Arrays.asList(path));
            mainHandler.post(() -> listener.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS));
        }).start();
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        new Thread(() -> {
            WalkPath path = new WalkPath();
            measure(path, query.fromAndTo, WALK_METRES_PER_SECOND);
            WalkRouteResult result = new WalkRouteResult(query.fromAndTo, Arrays.asList(path));
            mainHandler.post(() -> listener.onWalkRouteSearched(result, AMapException.CODE_AMAP_SUCCESS));
        }).start();
    }

    /** Great-circle length (haversine) of the straight path, and its time at the given speed. */
    private static void measure(Path path, FromAndTo fromAndTo, double metresPerSecond) {
        double lat1 = Math.toRadians(fromAndTo.from.getLatitude());
        double lat2 = Math.toRadians(fromAndTo.to.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(fromAndTo.to.getLongitude() - fromAndTo.from.getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        path.distance = (float) (2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(a)));
        path.duration = Math.round(path.distance / metresPerSecond);
        path.polyline = Arrays.asList(fromAndTo.from, fromAndTo.to);
    }
}
