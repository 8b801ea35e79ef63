/*
 * A RouteOverlay for a driving path. It passes the through points along, so their markers can
 * show, and fixes the line colour.
 */
package util;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.List;

/**
 * 驾车路线图层
 */
public class DrivingRouteOverlay extends RouteOverlay {
    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start,
                               LatLonPoint target, List<LatLonPoint> throughPoints) {
        super(context, aMap, path, start, target, throughPoints, 0xff2878e6);
    }
}
