/*
 * Converts a search-service point to a map LatLng and formats seconds or metres as short Chinese
 * display strings.
 */
package com.amap.map3d.demo.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class AMapUtil {
    public static LatLng convertToLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /** 秒数转为“x小时y分钟”、“y分钟”或“z秒” */
    public static String getFriendlyTime(int second) {
        if (second >= 3600) {
            // Leftover seconds are dropped: 3725 gives 1小时2分钟, since 3725/3600 = 1 and 125/60 = 2.
            return second / 3600 + "小时" + second % 3600 / 60 + "分钟";
        }
        if (second >= 60) {
            return second / 60 + "分钟";
        }
        return second + "秒";
    }

    /** 米数转为“x米”，一千米以上为“x.y公里” */
    public static String getFriendlyLength(int lenMeter) {
        if (lenMeter >= 1000) {
            // Locale.US keeps a dot as separator; 2345 becomes 2.3公里.
            return String.format(java.util.Locale.US, "%.1f公里", lenMeter / 1000f);
        }
        return lenMeter + "米";
    }
}
