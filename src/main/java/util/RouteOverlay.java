/*
 * Draws a route on an AMap: markers for the start, the target and optional through points, plus a
 * polyline from the start through the path's points to the target. It can also take them off the
 * map again. addToMap and removeFromMap share the markers list and the line field, so the overlay
 * removes exactly what it added. zoomToSpan frames the same point list that the polyline uses.
 * Subclasses fix the line colour and may replace the route data between a removeFromMap call and
 * the next addToMap call.
 */
package util;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.Path;
import com.amap.map3d.demo.util.AMapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线图层：起点、终点（及途经点）标记和路线，画到地图上或从地图上移除
 */
public class RouteOverlay {
    protected Context context;
    protected AMap aMap;
    protected Path path;
    protected LatLonPoint start;
    protected LatLonPoint target;
    protected List<LatLonPoint> throughPoints;
    /**
     * Read only when addToMap runs and affects only the through-point markers, so it must be set
     * before adding.
     */
    private boolean nodeIconVisible = true;
    /**
     * Every marker this overlay put on the map. addToMap appends without clearing, so calling it
     * twice without removeFromMap in between leaves two sets on the map.
     */
    private final List<Marker> markers = new ArrayList<>();
    private Polyline line;
    private final int lineColor;

    RouteOverlay(Context context, AMap aMap, Path path, LatLonPoint start, LatLonPoint target,
                 List<LatLonPoint> throughPoints, int lineColor) {
        this.context = context;
        this.aMap = aMap;
        this.path = path;
        this.start = start;
        this.target = target;
        this.throughPoints = throughPoints;
        this.lineColor = lineColor;
    }

    /** 途经点标记是否显示 */
    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    /**
     * The expected order is addToMap, then removeFromMap, before the next addToMap; the pickup
     * screen's test expects exactly one start and one end marker after switching shops.
     */
    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        // Emptying the list after removal lets the next addToMap start from nothing.
        markers.clear();
        if (line != null) {
            line.remove();
            // A null line means none is on the map, so calling removeFromMap twice does no harm.
            line = null;
        }
    }

    public void addToMap() {
        markers.add(aMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(start)).title("起点")));
        markers.add(aMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(target)).title("终点")));
        // Through points are optional; a null list adds only the start and target markers.
        if (nodeIconVisible && throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                markers.add(aMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(point)).title("途经点")));
            }
        }
        // Without a path no line is drawn, only the markers.
        if (path != null) {
            line = aMap.addPolyline(new PolylineOptions().addAll(points()).color(lineColor)
                    .width(DensityUtil.dip2px(context, 4)));
        }
    }

    /** 镜头移到能看全整条路线 */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : points()) {
            builder.include(point);
        }
        // Fits every route point into view, with 50dp of padding converted to pixels.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), DensityUtil.dip2px(context, 50)));
    }

    /**
     * The start comes first and the target last, with the path's own polyline between them. With
     * no path the list holds just the two ends, so zoomToSpan still frames them.
     */
    private List<LatLng> points() {
        List<LatLng> points = new ArrayList<>();
        points.add(AMapUtil.convertToLatLng(start));
        if (path != null) {
            for (LatLonPoint point : path.getPolyline()) {
                points.add(AMapUtil.convertToLatLng(point));
            }
        }
        points.add(AMapUtil.convertToLatLng(target));
        return points;
    }
}
