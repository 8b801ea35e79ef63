/*
 * A RouteOverlay for a walking path, with no through points and its own line colour. setData swaps
 * in new route data, so one overlay can be reused for another shop.
 */
package util;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

/**
 * 步行路线图层，可换成新的路线数据
 */
public class WalkRouteOverlay extends RouteOverlay {
    public WalkRouteOverlay(Context context, AMap aMap, WalkPath path, LatLonPoint start, LatLonPoint target) {
        super(context, aMap, path, start, target, null, 0xff2bb673);
    }

    /**
     * Only the fields change. Markers and the line already on the map stay until removeFromMap,
     * and the new route appears on the next addToMap, so the order is remove, setData, add.
     */
    public void setData(Context context, AMap aMap, WalkPath path, LatLonPoint start, LatLonPoint target) {
        this.context = context;
        this.aMap = aMap;
        this.path = path;
        this.start = start;
        this.target = target;
    }
}
