/* Stand-in for the AMap route SDK's ride route result: the app searches none. */
package com.amap.api.services.route;

public class RideRouteResult {
}
