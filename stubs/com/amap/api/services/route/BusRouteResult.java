/* Stand-in for the AMap route SDK's bus route result: the app searches none. */
package com.amap.api.services.route;

public class BusRouteResult {
}
