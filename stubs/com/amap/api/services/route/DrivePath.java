/* Stand-in for the AMap route SDK's drive path. */
package com.amap.api.services.route;

public class DrivePath extends Path {
}
