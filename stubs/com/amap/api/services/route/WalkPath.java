/* Stand-in for the AMap route SDK's walk path. */
package com.amap.api.services.route;

public class WalkPath extends Path {
}
