/*
 * Converts dp to pixels by delegating to DensityUtil, so both always give the same value.
 */
package util;

import android.content.Context;

public class DisplayUtil {
    /** dp 转 px，同 {@link DensityUtil#dip2px} */
    public static int dip2px(Context context, float dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }
}
