/* Stand-in for the AMap route SDK's walk route result: the paths found. */
package com.amap.api.services.route;

import java.util.List;

public class WalkRouteResult extends RouteResult {
    private final List<WalkPath> paths;

    WalkRouteResult(RouteSearch.FromAndTo fromAndTo, List<WalkPath> paths) {
        super(fromAndTo);
        this.paths = paths;
    }

    public List<WalkPath> getPaths() {
        return paths;
    }
}
