/* Stand-in for the AMap route SDK's result: where the route starts and ends. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RouteResult {
    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;

    RouteResult(RouteSearch.FromAndTo fromAndTo) {
        startPos = fromAndTo.from;
        targetPos = fromAndTo.to;
    }

    public LatLonPoint getStartPos() {
        return startPos;
    }

    public LatLonPoint getTargetPos() {
        return targetPos;
    }
}
